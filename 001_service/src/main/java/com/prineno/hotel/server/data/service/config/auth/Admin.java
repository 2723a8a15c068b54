/*
 * Holds the single administrator account as a Spring bean. The constructor hashes the configured
 * plain password once through the injected PasswordEncoder, so login checks compare against an
 * encoded value. getAuthorities grants the admin role, and AuthenticationUtil also uses that role
 * to build its temporary admin context.
 */
package com.prineno.hotel.server.data.service.config.auth;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * The administrator, named by the properties admin.name and admin.password. Its password is kept
 * encoded, like those of the stored users.
 */
@Component
public class Admin implements AuthenticableUser {

	private static final long serialVersionUID = 1L;

	private final String username;

	private String password;

	public Admin(@Value("${admin.name}") String username, @Value("${admin.password}") String password,
			PasswordEncoder passwordEncoder) {
		this.username = username;
		// Because of this step, getPassword never returns the property's plain text. A later
		// setPassword stores its argument unchanged, so a caller that wants the value to stay
		// encoded must pass an encoded one.
		this.password = passwordEncoder.encode(password);
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// A new one-element list is built on each call; the ROLE_ prefix is the form that Spring's
		// hasRole checks match against.
		return AuthorityUtils.createAuthorityList("ROLE_ADMIN");
	}

	@Override
	public String toString() {
		// The password is left out, so printing or logging the object never shows the hash.
		return Admin.class.getSimpleName() + " { username: " + username + " }";
	}
}
