/*
 * Sets up Spring Security OAuth's authorization server with one in-memory client, whose id and
 * secret come from properties. That client may use the password and refresh_token grants with read
 * and write scopes. The shared PasswordEncoder checks the client secret at the token endpoint. The
 * AuthenticationManager validates the username and password of a password grant, and the
 * UserDetailsService reloads the user when a refresh token is redeemed.
 */
package com.prineno.hotel.server.rest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;

/**
 * Issues the bearer tokens for the REST API at /oauth/token (password grant) to the Admin, a
 * Mitarbeiter or a Betrieb. The client is named in application.properties.
 */
@Configuration
@EnableAuthorizationServer
public class OAuthAuthorizationServerConfig extends AuthorizationServerConfigurerAdapter {

    @Autowired
    private AuthenticationManager authenticationManager;
    @Autowired
    private UserDetailsService userDetailsService;
    @Autowired
    private PasswordEncoder passwordEncoder;

    @Value("${security.oauth2.client.client-id}")
    private String clientId;
    @Value("${security.oauth2.client.client-secret}")
    private String clientSecret;

    @Override
    public void configure(AuthorizationServerSecurityConfigurer security) {
        // The client secret is registered in encoded form below, so client authentication at the
        // token endpoint has to compare with the same encoder.
        security.passwordEncoder(passwordEncoder);
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        // The secret is hashed once at startup. With the bcrypt encoder the hash differs on each
        // run, but matches() still accepts the plain secret the client sends.
        clients.inMemory().withClient(clientId).secret(passwordEncoder.encode(clientSecret))
                .authorizedGrantTypes("password", "refresh_token").scopes("read", "write");
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) {
        // The user-details service is needed by the refresh_token grant to reload the user named
        // in the refresh token.
        endpoints.authenticationManager(authenticationManager).userDetailsService(userDetailsService);
    }
}
