package com.prineno.hotel.server.rest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * App deriving from {@link SpringBootServletInitializer} in order to be deployable to a servlet container.
 * {@link ComponentScan} points to the REST package and the data service package, as this app hosts the REST service
 * but uses the entities and repositories of the data service package.
 *
 */
@SpringBootApplication
@ComponentScan(basePackages = { "com.prineno.hotel.server.rest", "com.prineno.hotel.server.data.service" })
@EntityScan(basePackages = "com.prineno.hotel.server.data.service")
@EnableJpaRepositories(basePackages = "com.prineno.hotel.server.data.service")
public class App extends SpringBootServletInitializer {

    /**
     * This method's purpose is to be able to deploy to a servlet container. It is not called when the application is
     * started from the <code>main</code> method.
     */
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(App.class);
    }

    /**
     * Main method executed to start the application due to {@link SpringApplication#run(Class, String...)}
     *
     * @param args any arguments passed
     */
    public static void main(String[] args) {
        SpringApplication.run(App.class, args);
    }
}
