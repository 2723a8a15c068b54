/*
 * Builds the security context for the WithAuthenticableUser test annotation. The username is
 * resolved through the application's UserDetailsService, so the test runs as the real stored
 * account with its real authorities. The factory returns a new context, which Spring Security's
 * test support installs for the annotated test. An unknown name fails with the service's
 * UsernameNotFoundException.
 */
package com.prineno.hotel.server.data.service.test.util;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.test.context.support.WithSecurityContextFactory;

/**
 * Puts the user with the annotation's username (the admin name, or a Mitarbeiter's or Betrieb's
 * email) into the security context.
 */
public class WithAuthenticableUserSecurityContextFactory implements WithSecurityContextFactory<WithAuthenticableUser> {

    @Autowired
    private UserDetailsService userDetailsService;

    @Override
    public SecurityContext createSecurityContext(WithAuthenticableUser annotation) {
        // The cast holds because AuthenticableUserDetailsService returns AuthenticableUser
        // instances.
        AuthenticableUser user = (AuthenticableUser) userDetailsService.loadUserByUsername(annotation.username());
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        // The three-argument token is marked authenticated, so no password check runs here.
        context.setAuthentication(new UsernamePasswordAuthenticationToken(user, user.getPassword(), user.getAuthorities()));
        return context;
    }
}
