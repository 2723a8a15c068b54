package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.support.ConfigurableConversionService;
import org.springframework.data.repository.support.DomainClassConverter;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.data.rest.webmvc.config.RepositoryRestConfigurerAdapter;

/**
 * Additional configuration for Spring Data REST. The class extends {@link RepositoryRestConfigurerAdapter}
 * to ease overriding default settings by overriding any methods of its parent class.
 *
 */
@Configuration
public class SpringDataRestCustomization extends RepositoryRestConfigurerAdapter {

    @Autowired
    private ApplicationContext context;

    @Override
    public void configureRepositoryRestConfiguration(final RepositoryRestConfiguration config) {
        // by default, Spring Data REST does not expose IDs
        config.exposeIdsFor(Vertriebspartner.class, Betrieb.class, Mitarbeiter.class);
    }

    @Override
    public void configureConversionService(final ConfigurableConversionService conversionService) {
        // the custom controllers take their entities by id as @PathVariable
        DomainClassConverter<?> domainClassConverter = new DomainClassConverter<>(conversionService);
        domainClassConverter.setApplicationContext(context);
        conversionService.addConverter(domainClassConverter);
    }
}
