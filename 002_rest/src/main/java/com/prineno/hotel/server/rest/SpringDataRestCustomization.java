package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.data.rest.webmvc.config.RepositoryRestConfigurerAdapter;

/**
 * Additional configuration for Spring Data REST. The class extends {@link RepositoryRestConfigurerAdapter}
 * to ease overriding default settings by overriding any methods of its parent class.
 *
 */
@Configuration
public class SpringDataRestCustomization extends RepositoryRestConfigurerAdapter {

    @Override
    public void configureRepositoryRestConfiguration(final RepositoryRestConfiguration config) {
        // by default, Spring Data REST does not expose IDs
        config.exposeIdsFor(Vertriebspartner.class, Betrieb.class, Mitarbeiter.class);
    }

}
