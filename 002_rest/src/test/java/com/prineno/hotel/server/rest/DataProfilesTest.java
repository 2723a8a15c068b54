/*
 * Starts the whole application once for each of four Spring profiles, each time against its own
 * in-memory H2 database. It then reads back the Vertriebspartner names and compares them, in
 * order, with the list that profile is expected to seed.
 */
package com.prineno.hotel.server.rest;

import static org.junit.Assert.assertEquals;

import com.prineno.hotel.server.data.service.config.auth.AuthenticationUtil;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.VertriebspartnerRepository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Each profile starts the server and seeds its own data.
 */
public class DataProfilesTest {

    @Test
    public void eachProfileSeedsItsData() {
        assertEquals(Arrays.asList("AAA", "BBB", "Acme Test Vertriebspartner", "Glover-EMPTY", "Adkins-TWO"),
                seededVertriebspartner("dev"));
        assertEquals(Arrays.asList("Acme Test Vertriebspartner"), seededVertriebspartner("prod"));
        assertEquals(Arrays.asList("AAA", "BBB"), seededVertriebspartner("test"));
        assertEquals(Arrays.asList(), seededVertriebspartner("unibz"));
    }

    private static List<String> seededVertriebspartner(String profile) {
        // Port 0 lets the embedded server take any free port. Naming the in-memory database after
        // the profile gives every run an empty database. Try-with-resources closes each context
        // before the next profile starts.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
                .run("--server.port=0", "--spring.datasource.url=jdbc:h2:mem:" + profile, "--spring.profiles.active=" + profile)) {
            VertriebspartnerRepository vpRepository = context.getBean(VertriebspartnerRepository.class);
            // The read runs inside doAsAdmin, so findAll is called with admin rights rather than
            // with no user.
            return context.getBean(AuthenticationUtil.class).doAsAdmin(() -> vpRepository.findAll()).stream()
                    .map(Vertriebspartner::getName).collect(Collectors.toList());
        }
    }
}
