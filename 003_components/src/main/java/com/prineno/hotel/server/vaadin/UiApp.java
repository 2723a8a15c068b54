package com.prineno.hotel.server.vaadin;

import com.prineno.hotel.server.data.service.config.auth.OAuthResourceServerConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.rest.RepositoryRestMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * The admin UI: the Vaadin routes over the entities and repositories of the data service package.
 * Spring Data REST and the REST server's OAuth filter chain stay out, so that the routes own their
 * paths; the UI has its own log-in ({@link AuthService}).
 */
@SpringBootApplication(exclude = RepositoryRestMvcAutoConfiguration.class)
@ComponentScan(basePackages = { "com.prineno.hotel.server.vaadin", "com.prineno.hotel.server.data.service" },
        excludeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = OAuthResourceServerConfig.class))
@EntityScan(basePackages = "com.prineno.hotel.server.data.service")
@EnableJpaRepositories(basePackages = "com.prineno.hotel.server.data.service")
public class UiApp {

    public static void main(String[] args) {
        SpringApplication.run(UiApp.class, args);
    }
}
