/*
 * Checks the OAuth2 side of the REST API end to end. It tests which accounts can get tokens from
 * /oauth/token and that /api rejects calls without a valid bearer token. It also checks what the
 * userinfo endpoint and the API root report for admin and Mitarbeiter tokens. Secured calls are
 * built with ApiTestSupport's as and asAdmin helpers, so each one first performs its own token
 * request.
 */
package com.prineno.hotel.server.rest;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.PASSWORD;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.notNullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

public class AuthenticationTest extends ApiTestSupport {

    @Test
    public void tokensForAdminMitarbeiterAndBetriebButNotForAWrongPassword() throws Exception {
        // All three kinds of account that AuthenticableUserDetailsService loads (admin,
        // Mitarbeiter and Betrieb) receive a token.
        mockMvc.perform(tokenRequest(TEST_ADMIN_NAME, TEST_ADMIN_PASSWORD)).andExpect(jsonPath("$.access_token", notNullValue()));
        mockMvc.perform(tokenRequest(AAA_MITARBEITER_0_EMAIL, PASSWORD)).andExpect(jsonPath("$.access_token", notNullValue()));
        mockMvc.perform(tokenRequest(AAA_BETRIEB_EMAIL, PASSWORD)).andExpect(jsonPath("$.access_token", notNullValue()));
        // A wrong password gives 400 with the OAuth error invalid_grant rather than 401, and an
        // unknown email is also answered with 400.
        mockMvc.perform(tokenRequest(AAA_MITARBEITER_0_EMAIL, "wrong")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error").value("invalid_grant"));
        mockMvc.perform(tokenRequest("nobody@example.com", PASSWORD)).andExpect(status().isBadRequest());
    }

    @Test
    public void userinfoOfAdminAndMitarbeiter() throws Exception {
        mockMvc.perform(asAdmin(get("/api/userinfo"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.isAdmin").value(true));
        // For a Mitarbeiter, isAdmin is false, the user's email is echoed, and userVp carries the
        // name AAA_VP.
        mockMvc.perform(as(AAA_MITARBEITER_0_EMAIL, PASSWORD, get("/api/userinfo"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.isAdmin").value(false))
                .andExpect(jsonPath("$.user.email").value(AAA_MITARBEITER_0_EMAIL))
                .andExpect(jsonPath("$.userVp.name").value(AAA_VP));
    }

    @Test
    public void apiNeedsAToken() throws Exception {
        // Both a missing header and a token the server never issued give 401.
        mockMvc.perform(get("/api/userinfo")).andExpect(status().isUnauthorized());
        mockMvc.perform(get("/api/userinfo").header("Authorization", "Bearer not-a-token")).andExpect(status().isUnauthorized());
    }

    @Test
    public void apiRootListsRepositoriesAndUserinfo() throws Exception {
        // The root lists links for the three repositories, plus a userinfo link whose path ends in
        // /api/userinfo.
        mockMvc.perform(asAdmin(get("/api"))).andExpect(status().isOk())
                .andExpect(jsonPath("$._links.vertriebspartner.href", notNullValue()))
                .andExpect(jsonPath("$._links.mitarbeiter.href", notNullValue()))
                .andExpect(jsonPath("$._links.betriebe.href", notNullValue()))
                .andExpect(jsonPath("$._links.userinfo.href", endsWith("/api/userinfo")));
    }
}
