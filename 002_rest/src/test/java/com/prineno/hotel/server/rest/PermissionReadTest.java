/*
 * Checks read permissions over HTTP. The admin goes through asAdmin, while a Mitarbeiter and a
 * Betrieb of AAA first fetch an access token and send it as a Bearer header. Each expect() call
 * pins the exact status of one GET: 200 for the caller itself or entities of its own
 * Vertriebspartner, and 403 for those of BBB. A change in the rules therefore shows up as a
 * changed status code.
 */
package com.prineno.hotel.server.rest;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_1_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.PASSWORD;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

/**
 * The permission rules as the REST reads apply them.
 */
public class PermissionReadTest extends ApiTestSupport {

    @Test
    public void adminReadsEverything() throws Exception {
        mockMvc.perform(asAdmin(get("/api/vertriebspartner"))).andExpect(status().isOk());
        mockMvc.perform(asAdmin(get("/api/mitarbeiter"))).andExpect(status().isOk());
        mockMvc.perform(asAdmin(get("/api/betriebe"))).andExpect(status().isOk());
        // Ids come from the seeded data by name or e-mail, since the database assigns them.
        mockMvc.perform(asAdmin(get("/api/vertriebspartner/" + retrieveVertriebspartnerByName(BBB_VP).getId())))
                .andExpect(status().isOk()).andExpect(jsonPath("$.name").value(BBB_VP));
    }

    @Test
    public void mitarbeiterReadsOnlyItsOwnVertriebspartner() throws Exception {
        Integer aaa = retrieveVertriebspartnerByName(AAA_VP).getId();
        // One token, fetched once, serves every request of this test.
        String token = token(AAA_MITARBEITER_0_EMAIL, PASSWORD);
        expect(token, "/api/vertriebspartner/" + aaa, 200);
        expect(token, "/api/mitarbeiter/" + retrieveMitarbeiterByEmail(AAA_MITARBEITER_1_EMAIL).getId(), 200);
        expect(token, "/api/betriebe/" + retrieveBetriebByEmail(AAA_BETRIEB_EMAIL).getId(), 200);
        expect(token, "/api/betriebe/search/findAllWithVertriebspartner?vpId=" + aaa, 200);

        expect(token, "/api/vertriebspartner/" + retrieveVertriebspartnerByName(BBB_VP).getId(), 403);
        expect(token, "/api/mitarbeiter/" + retrieveMitarbeiterByEmail(BBB_MITARBEITER_0_EMAIL).getId(), 403);
        expect(token, "/api/betriebe/" + retrieveBetriebByEmail(BBB_BETRIEB_EMAIL).getId(), 403);
        // The full list of Vertriebspartner is refused with 403 rather than shortened to the
        // caller's own entry.
        expect(token, "/api/vertriebspartner", 403);
    }

    @Test
    public void betriebReadsOnlyItself() throws Exception {
        // A Betrieb may read only itself, not even the Mitarbeiter or the Vertriebspartner of AAA.
        String token = token(AAA_BETRIEB_EMAIL, PASSWORD);
        expect(token, "/api/betriebe/" + retrieveBetriebByEmail(AAA_BETRIEB_EMAIL).getId(), 200);
        expect(token, "/api/betriebe/" + retrieveBetriebByEmail(BBB_BETRIEB_EMAIL).getId(), 403);
        expect(token, "/api/mitarbeiter/" + retrieveMitarbeiterByEmail(AAA_MITARBEITER_0_EMAIL).getId(), 403);
        expect(token, "/api/vertriebspartner/" + retrieveVertriebspartnerByName(AAA_VP).getId(), 403);
    }

    /**
     * Sends the GET with the token as Bearer credentials and asserts the exact status code, not
     * just success or failure.
     */
    private void expect(String token, String url, int status) throws Exception {
        mockMvc.perform(get(url).header("Authorization", "Bearer " + token)).andExpect(status().is(status));
    }
}
