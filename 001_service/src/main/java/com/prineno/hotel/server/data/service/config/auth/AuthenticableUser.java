package com.prineno.hotel.server.data.service.config.auth;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A user that can log in: the Admin, a Mitarbeiter or a Betrieb. Implementations supply password,
 * username and authorities; accounts never expire or lock.
 */
public interface AuthenticableUser extends UserDetails {

	void setPassword(String password);

	@JsonIgnore
	@Override
	Collection<? extends GrantedAuthority> getAuthorities();

	@JsonIgnore
	@Override
	default boolean isAccountNonExpired() {
		return true;
	}

	@JsonIgnore
	@Override
	default boolean isAccountNonLocked() {
		return true;
	}

	@JsonIgnore
	@Override
	default boolean isCredentialsNonExpired() {
		return true;
	}

	@JsonIgnore
	@Override
	default boolean isEnabled() {
		return true;
	}
}
