/*
 * Boots the application under the dev profile and then the prod profile. In each, it sends one
 * booking request authenticated as the demo Betrieb through MockMvc and counts the guest requests
 * then stored for that Betrieb. The request must be answered with accepted true in both profiles;
 * only the stored count differs, 1 under dev and 0 under prod.
 */
package com.prineno.hotel.server.rest;

import static org.junit.Assert.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.prineno.hotel.server.data.service.config.auth.AuthenticationUtil;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.Data;
import com.prineno.hotel.server.data.service.rep.GuestRequestRepository;

import java.time.LocalDate;

import org.junit.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The demo Betrieb's booking requests are stored only while the server is not in production.
 */
public class DemoBetriebTest {

    @Test
    public void demoRequestsAreStoredOnlyOutsideProduction() throws Exception {
        assertEquals(1, guestRequestsAfterADemoBooking("dev"));
        assertEquals(0, guestRequestsAfterADemoBooking("prod"));
    }

    private static int guestRequestsAfterADemoBooking(String profile) throws Exception {
        // Each profile gets its own in-memory database named demo- plus the profile name, so a
        // request stored by the other run is never counted here.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
                .run("--server.port=0", "--spring.datasource.url=jdbc:h2:mem:demo-" + profile, "--spring.profiles.active=" + profile)) {
            // Applying springSecurity() puts the security filter chain in front of MockMvc, so the
            // HTTP Basic credentials below are actually checked.
            MockMvc mockMvc = MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
                    .apply(SecurityMockMvcConfigurers.springSecurity()).build();
            // The stay runs from today to tomorrow, one night for one room with two adults, so the
            // dates move with the day the test runs.
            mockMvc.perform(post("/booking-request").with(httpBasic(Data.DEMO_BETRIEB_EMAIL, "12345"))
                    .contentType(MediaType.parseMediaType("application/json;charset=UTF-8"))
                    .content("{\"from\": \"" + LocalDate.now() + "\", \"to\": \"" + LocalDate.now().plusDays(1)
                            + "\", \"email\": \"guest@example.com\", \"lastname\": \"Demo\", \"rooms\": [{\"adults\": 2}]}"))
                    .andExpect(jsonPath("$.accepted").value(true));
            // As admin, the demo Betrieb is looked up by its e-mail and the size of its guest
            // request list is the returned count.
            return context.getBean(AuthenticationUtil.class).doAsAdmin(() -> context.getBean(GuestRequestRepository.class)
                    .findAllByBetrieb(context.getBean(BetriebRepository.class).findByEmail(Data.DEMO_BETRIEB_EMAIL)).size());
        }
    }
}
