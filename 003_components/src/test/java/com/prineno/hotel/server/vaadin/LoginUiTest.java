/*
 * Checks the log-in path from end to end. Without a log-in every route shows the login page. The
 * admin lands on the list of Vertriebspartner, and a Mitarbeiter is always sent to its own
 * Vertriebspartner's page. Wrong passwords, Betrieb accounts and unknown emails are refused, and a
 * Betrieb found in the security context does not count as a UI user.
 */
package com.prineno.hotel.server.vaadin;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.vaadin.components.LoginComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerListeComponent;
import com.vaadin.flow.component.html.H2;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The login page, AuthService and the CheckLogin guard of the routes.
 */
public class LoginUiTest extends UiTestSupport {

    @Test
    public void rootWithoutLogInShowsTheLoginPage() {
        // Both the root and the list route land on the login page; get asserts exactly one
        // LoginComponent.
        ui.navigate("");
        get(LoginComponent.class);
        ui.navigate("vertriebspartner");
        get(LoginComponent.class);
    }

    @Test
    public void adminGetsTheList() {
        login(TEST_ADMIN_NAME, TEST_ADMIN_PASSWORD);
        get(VertriebspartnerListeComponent.class);
        assertTrue(authService.getUserInfo().isAdmin());
    }

    @Test
    public void mitarbeiterGetsItsVertriebspartnerAndIsSentBackThere() {
        login(AAA_MITARBEITER_0_EMAIL, PASSWORD);
        get(VertriebspartnerComponent.class);
        // The page heading H2 shows the Vertriebspartner's name.
        assertEquals(AAA_VP, get(H2.class).getText());
        assertEquals(AAA_MITARBEITER_0_EMAIL, authService.getUserInfo().getMitarbeiter().getEmail());

        ui.navigate("vertriebspartner");
        // The list route and another Vertriebspartner's id both lead back to the Mitarbeiter's own
        // page.
        assertEquals(AAA_VP, get(H2.class).getText());
        ui.navigate("vertriebspartner/" + retrieveVertriebspartnerByName(BBB_VP).getId());
        assertEquals(AAA_VP, get(H2.class).getText());
    }

    @Test
    public void wrongPasswordBetriebAndUnknownUserAreRefused() {
        login(AAA_MITARBEITER_0_EMAIL, "wrong");
        // A wrong password shows login-failed and leaves the user on the login page.
        assertEquals(Arrays.asList(text("login-failed")), notifications());
        get(LoginComponent.class);
        // A Betrieb is refused even with its correct password.
        login(AAA_BETRIEB_EMAIL, PASSWORD);
        assertEquals(Arrays.asList(text("login-failed")), notifications());
        // An unknown email takes the not-found path of tryToLogin.
        assertFalse(authService.tryToLogin("nobody@example.com", PASSWORD));
        // None of the refused attempts left an authentication behind.
        assertNull(authService.getUserInfo());
    }

    @Test
    public void aBetriebInTheSecurityContextIsNoUiUser() {
        Betrieb betrieb = retrieveBetriebByEmail(AAA_BETRIEB_EMAIL);
        // The Betrieb is put straight into the context, bypassing tryToLogin.
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(betrieb, null, betrieb.getAuthorities()));
        assertNull(authService.getUserInfo());
        // getUserInfo gives null, so the CheckLogin guard reroutes to the login page.
        ui.navigate("vertriebspartner");
        get(LoginComponent.class);
    }
}
