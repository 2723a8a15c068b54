/*
 * Resolves a login name to exactly one account, in a fixed order: the configured admin name first,
 * then a Mitarbeiter email, then a Betrieb email. Only the repository look-ups run inside
 * AuthenticationUtil.doAsAdmin. If all three miss, the method throws UsernameNotFoundException,
 * which Spring Security treats as a failed login.
 */
package com.prineno.hotel.server.data.service.config.auth;

import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.MitarbeiterRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * Finds the Admin by its name, and a Mitarbeiter or a Betrieb by its email. The repositories are
 * secured, so their look-ups run as the Admin.
 */
@Service
public class AuthenticableUserDetailsService implements UserDetailsService {

	@Autowired
	private Admin admin;

	@Autowired
	private AuthenticationUtil authUtil;

	@Lazy
	@Autowired
	private MitarbeiterRepository mitarbeiterRepository;

	@Lazy
	@Autowired
	private BetriebRepository betriebRepository;

	@Override
	public AuthenticableUser loadUserByUsername(String username) {
		// This check runs before any database access, so a Mitarbeiter or Betrieb email equal to
		// the admin name would always resolve to the admin.
		if (admin.getUsername().equals(username)) {
			return admin;
		}
		AuthenticableUser user = authUtil.doAsAdmin(() -> {
			AuthenticableUser mitarbeiter = mitarbeiterRepository.findByEmail(username);
			// When both kinds of account share an email, the Mitarbeiter wins; the Betrieb
			// repository is queried only when no Mitarbeiter has that email.
			return mitarbeiter != null ? mitarbeiter : betriebRepository.findByEmail(username);
		});
		if (user == null) {
			throw new UsernameNotFoundException("No user with the name " + username);
		}
		return user;
	}
}
