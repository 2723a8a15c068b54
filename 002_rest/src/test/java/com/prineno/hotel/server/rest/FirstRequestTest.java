package com.prineno.hotel.server.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.test.annotation.DirtiesContext;

/**
 * In a freshly started server, the first /api request that converts an id answers like any later one.
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
public class FirstRequestTest extends ApiTestSupport {

    @Test
    public void firstSearchWithAnIdAnswers() throws Exception {
        mockMvc.perform(asAdmin(get("/api/vertriebspartner/search/findAllWhereIdIsNot?id=1"))).andExpect(status().isOk());
    }
}
