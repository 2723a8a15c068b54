/*
 * Logs in as admin and opens a Vertriebspartner's page. It switches the language tabs and checks
 * the Mitarbeiter card's header text in each language. Then it uses the home button to reach the
 * list and the sign-out button to leave, after which the guard sends every route back to the login
 * page.
 */
package com.prineno.hotel.server.vaadin;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prineno.hotel.server.vaadin.components.LoginComponent;
import com.prineno.hotel.server.vaadin.components.MainComponent;
import com.prineno.hotel.server.vaadin.components.MitarbeiterCard;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerListeComponent;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;

import org.junit.Test;

/**
 * The menu bar: language tabs, home and logout.
 */
public class MenuUiTest extends UiTestSupport {

    @Test
    public void languageTabsHomeAndLogout() {
        login(TEST_ADMIN_NAME, TEST_ADMIN_PASSWORD);
        ui.navigate(VertriebspartnerComponent.class, retrieveVertriebspartnerByName(AAA_VP).getId());
        // The header component is kept, and its text is checked after each switch, so the texts
        // change in place without reopening the page.
        H3 header = get(get(MitarbeiterCard.class), H3.class, h3 -> true);
        selectLanguage("it");
        assertEquals("Collaboratori", header.getText());
        selectLanguage("de");
        assertEquals("Mitarbeiter", header.getText());
        selectLanguage("en");
        assertEquals("Employees", header.getText());

        click(button(get(MainComponent.class), VaadinIcon.HOME));
        get(VertriebspartnerListeComponent.class);

        // Signing out clears the user and shows the login page; the list route then reroutes there
        // too.
        click(button(get(MainComponent.class), VaadinIcon.SIGN_OUT));
        get(LoginComponent.class);
        assertNull(authService.getUserInfo());
        ui.navigate(VertriebspartnerListeComponent.class);
        get(LoginComponent.class);
    }

    /**
     * Finds the single Tabs of the UI and selects the tab whose label is the language code.
     */
    private void selectLanguage(String language) {
        get(Tabs.class).setSelectedTab(get(ui, Tab.class, tab -> language.equals(tab.getLabel())));
    }
}
