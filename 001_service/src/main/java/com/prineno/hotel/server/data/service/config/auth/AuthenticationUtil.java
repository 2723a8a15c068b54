/*
 * Swaps the thread's SecurityContext for a fresh one that is authenticated as the Admin bean with
 * its role. It then runs the caller's code and restores the earlier context in a finally block,
 * even when that code throws. The Runnable overload wraps itself into the Supplier form and
 * discards the null result.
 */
package com.prineno.hotel.server.data.service.config.auth;

import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * Runs code as the Admin and puts the previous security context back afterwards.
 */
@Component
public class AuthenticationUtil {

	@Autowired
	private Admin admin;

	public void doAsAdmin(Runnable runnable) {
		doAsAdmin(() -> {
			runnable.run();
			return null;
		});
	}

	public <T> T doAsAdmin(Supplier<T> supplier) {
		// The outer context is saved before it is replaced, so nested calls each unwind to the
		// context that was active when they started.
		SecurityContext previous = SecurityContextHolder.getContext();
		SecurityContext adminContext = SecurityContextHolder.createEmptyContext();
		// The three-argument token is created already authenticated, so no password is needed and
		// the credentials stay null.
		adminContext.setAuthentication(new UsernamePasswordAuthenticationToken(admin, null, admin.getAuthorities()));
		SecurityContextHolder.setContext(adminContext);
		try {
			return supplier.get();
		} finally {
			SecurityContextHolder.setContext(previous);
		}
	}
}
