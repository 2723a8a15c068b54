package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.convert.TypeDescriptor;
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

    private DomainClassConverter<?> domainClassConverter;

    @Override
    public void configureRepositoryRestConfiguration(final RepositoryRestConfiguration config) {
        // by default, Spring Data REST does not expose IDs
        config.exposeIdsFor(Vertriebspartner.class, Betrieb.class, Mitarbeiter.class);
    }

    @Override
    public void configureConversionService(final ConfigurableConversionService conversionService) {
        // the custom controllers take their entities by id as @PathVariable
        domainClassConverter = new DomainClassConverter<>(conversionService);
        domainClassConverter.setApplicationContext(context);
        conversionService.addConverter(domainClassConverter);
    }

    /**
     * The converter adds its own converters to the conversion service on its first use; have that done at start,
     * not while a request's conversion walks those converters.
     */
    @EventListener(ContextRefreshedEvent.class)
    public void addDomainClassConverters() {
        domainClassConverter.matches(TypeDescriptor.valueOf(String.class), TypeDescriptor.valueOf(Vertriebspartner.class));
    }
}
