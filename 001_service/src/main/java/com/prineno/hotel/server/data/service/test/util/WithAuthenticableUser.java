/*
 * Runtime-retained test annotation; Spring Security Test builds the security context from the
 * given username through WithAuthenticableUserSecurityContextFactory.
 */
package com.prineno.hotel.server.data.service.test.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.security.test.context.support.WithSecurityContext;

@Retention(RetentionPolicy.RUNTIME)
@WithSecurityContext(factory = WithAuthenticableUserSecurityContextFactory.class)
public @interface WithAuthenticableUser {
    String username();
}
