/*
 * Base class for REST tests. It boots App on a random port, runs requests through the mockMvc
 * inherited from TestUtil, and obtains OAuth2 access tokens the way an external client would.
 * tokenRequest builds a password-grant POST to /oauth/token that authenticates with the configured
 * client id and secret. token performs that request and extracts access_token, and as and asAdmin
 * place the token in a Bearer Authorization header.
 */
package com.prineno.hotel.server.rest;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;
import com.prineno.hotel.server.data.service.test.util.TestUtil;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The REST server in the test profile; requests get a bearer token from /oauth/token like a client.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport extends TestUtil {

    /**
     * These are the same properties OAuthAuthorizationServerConfig registers its client with, so
     * the token endpoint accepts these credentials.
     */
    @Value("${security.oauth2.client.client-id}")
    private String clientId;
    @Value("${security.oauth2.client.client-secret}")
    private String clientSecret;

    protected MockHttpServletRequestBuilder tokenRequest(String username, String password) {
        return post("/oauth/token").with(httpBasic(clientId, clientSecret))
                .param("grant_type", "password").param("username", username).param("password", password);
    }

    protected String token(String username, String password) throws Exception {
        String body = mockMvc.perform(tokenRequest(username, password)).andReturn().getResponse().getContentAsString();
        // JsonPath throws when the body has no access_token, for example after a wrong password,
        // instead of returning null.
        return JsonPath.read(body, "$.access_token");
    }

    /** Adds the bearer token of that user to the request. */
    protected MockHttpServletRequestBuilder as(String username, String password, MockHttpServletRequestBuilder request)
            throws Exception {
        // Each call fetches a new token, so every wrapped request costs one extra request to the
        // token endpoint.
        return request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token(username, password));
    }

    protected MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) throws Exception {
        return as(TEST_ADMIN_NAME, TEST_ADMIN_PASSWORD, request);
    }
}
