/*
 * Logs a user into the UI and out again by keeping one SecurityContext both in
 * SecurityContextHolder for the current thread and in the HTTP session. tryToLogin loads the
 * account by email, refuses a Betrieb or a wrong password, and stores a fresh authenticated
 * context. getUserInfo reads that context back. logout stores an empty one and sends the UI to the
 * login page.
 */
package com.prineno.hotel.server.vaadin;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.components.LoginComponent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.VaadinSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.stereotype.Service;

/**
 * Logs the Admin or a Mitarbeiter into the UI. The authentication is kept in the HTTP session, where
 * Spring Security finds it again for every later request, so the secured repositories run as that
 * user.
 */
@Service
public class AuthService {

    @Autowired
    private UserDetailsService userDetailsService;

    @Autowired
    private PasswordEncoder passwordEncoder;

    public boolean tryToLogin(String email, String password) {
        AuthenticableUser user;
        try {
            // The cast expects the configured UserDetailsService to hand back an
            // AuthenticableUser.
            user = (AuthenticableUser) userDetailsService.loadUserByUsername(email);
        } catch (AuthenticationException notFound) {
            // An unknown email ends here as false, the same answer as a wrong password, so the
            // login page cannot tell the two apart.
            return false;
        }
        // A Betrieb is refused even with the right password; thanks to the short-circuit its
        // password is never checked.
        if (user instanceof Betrieb || !passwordEncoder.matches(password, user.getPassword())) {
            return false;
        }
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        // With the three-argument constructor the token counts as authenticated; the credentials
        // are null, so the password is not kept in the session.
        context.setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
        keep(context);
        return true;
    }

    /**
     * @return the logged-in user's UserInfo, or null without a log-in
     */
    public UserInfo getUserInfo() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // There is no UI user when nobody is authenticated, when the principal is of another type
        // (for example a String), or when it is a Betrieb, which matches what tryToLogin refuses.
        if (authentication == null || !(authentication.getPrincipal() instanceof AuthenticableUser)
                || authentication.getPrincipal() instanceof Betrieb) {
            return null;
        }
        return new UserInfo((AuthenticableUser) authentication.getPrincipal());
    }

    public void logout(UI ui) {
        // The empty context replaces the user in both places, so later requests also find no
        // authentication.
        keep(SecurityContextHolder.createEmptyContext());
        ui.navigate(LoginComponent.class);
    }

    /**
     * Must run where a VaadinSession is current, as it is in UI event handlers, because the
     * session attribute is set through it.
     */
    private static void keep(SecurityContext context) {
        SecurityContextHolder.setContext(context);
        // HttpSessionSecurityContextRepository reads this attribute on each later request, so the
        // log-in outlives the current one.
        VaadinSession.getCurrent().getSession()
                .setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, context);
    }
}
