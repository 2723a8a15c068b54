/*
 * Tests the admin's Vertriebspartner views through the Vaadin UI test harness: every test first
 * logs in as admin, then drives the list, the create/edit dialog and a partner's page by clicking
 * buttons found by their icon. Results are checked on headings, grid contents, notifications and
 * the repository. Fixture partners from TestData carry employees and a Betrieb, while partners the
 * tests create get random names.
 */
package com.prineno.hotel.server.vaadin;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_1_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_VP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.Data;
import com.prineno.hotel.server.vaadin.components.BetriebeCard;
import com.prineno.hotel.server.vaadin.components.ConfirmDialog;
import com.prineno.hotel.server.vaadin.components.MitarbeiterCard;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerListeComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerModificationComponent;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * The admin's list of Vertriebspartner and the page of one.
 */
public class VertriebspartnerUiTest extends UiTestSupport {

    /**
     * Runs before every test, so each test starts logged in as admin.
     */
    @Before
    public void loginAsAdmin() {
        login(TEST_ADMIN_NAME, TEST_ADMIN_PASSWORD);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listOpensAndCreatesVertriebspartner() {
        get(VertriebspartnerListeComponent.class);
        assertEquals(text("welcome"), get(H4.class).getText());
        ComboBox<Vertriebspartner> combobox = get(ComboBox.class);
        // The cast only works if the combobox is filled from an in-memory ListDataProvider; any
        // other provider type throws ClassCastException.
        Collection<Vertriebspartner> items = ((ListDataProvider<Vertriebspartner>) combobox.getDataProvider()).getItems();
        // containsAll accepts extra partners in the list; only the two fixture names must be
        // present.
        assertTrue(names(items).containsAll(Arrays.asList(AAA_VP, BBB_VP)));
        // Choosing a partner in the combobox should open its page, whose H2 then shows its name.
        // The get() cannot fail here because the line above has already found BBB_VP.
        combobox.setValue(items.stream().filter(vp -> BBB_VP.equals(vp.getName())).findFirst().get());
        assertEquals(BBB_VP, get(H2.class).getText());

        // Selecting moved the UI to the partner page, so this goes back to the list before adding.
        ui.navigate(VertriebspartnerListeComponent.class);
        click(button(get(VertriebspartnerListeComponent.class), VaadinIcon.PLUS));
        VertriebspartnerModificationComponent dialog = dialog(VertriebspartnerModificationComponent.class);
        // The predicate accepts any field, so the first TextField in the dialog is taken as the
        // name field.
        TextField name = get(dialog, TextField.class, field -> true);
        // A one-letter name must be rejected: the field turns invalid and its message is the name
        // label and the too-short text joined by a space.
        name.setValue("X");
        click(button(dialog, VaadinIcon.PLUS));
        assertTrue(name.isInvalid());
        assertEquals(text("name") + " " + text("too-short"), name.getErrorMessage());

        String newName = generateRandomString(12);
        name.setValue(newName);
        click(button(dialog, VaadinIcon.PLUS));
        // Exactly one notification is expected, so no leftover validation message may show.
        assertEquals(Arrays.asList(text("created-vp")), notifications());
        click(button(dialog, VaadinIcon.CLOSE_SMALL));
        // Closing the dialog after creating should land on the new partner's page.
        assertEquals(newName, get(H2.class).getText());
        assertEquals(newName, retrieveVertriebspartnerByName(newName).getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageListsTheCardsAndRenamesAndDeletes() {
        ui.navigate(VertriebspartnerComponent.class, retrieveVertriebspartnerByName(AAA_VP).getId());
        assertEquals(AAA_VP, get(H2.class).getText());
        // Emails are sorted so the check does not depend on grid order, so the expected list must
        // already be in that order.
        assertEquals(Arrays.asList(AAA_MITARBEITER_0_EMAIL, AAA_MITARBEITER_1_EMAIL), ((List<Mitarbeiter>) items(get(MitarbeiterCard.class)))
                .stream().map(Mitarbeiter::getEmail).sorted().collect(Collectors.toList()));
        assertEquals(AAA_BETRIEB_EMAIL, ((Betrieb) items(get(BetriebeCard.class)).get(0)).getEmail());

        click(button(get(VertriebspartnerComponent.class), VaadinIcon.TRASH));
        click(button(dialog(ConfirmDialog.class), VaadinIcon.CHECK));
        // AAA_VP still has employees and a Betrieb, so deleting it is refused and the record stays
        // in the repository.
        assertEquals(Arrays.asList(text("not_deletable_data_integrity")), notifications());
        assertEquals(AAA_VP, retrieveVertriebspartnerByName(AAA_VP).getName());

        // A fresh partner with no linked data is saved under the admin context, so its later
        // delete can succeed.
        Vertriebspartner empty = authUtil.doAsAdmin(() -> vpRepository.save(Data.setupVertriebspartner(generateRandomString(12))));
        ui.navigate(VertriebspartnerComponent.class, empty.getId());
        click(button(get(VertriebspartnerComponent.class), VaadinIcon.EDIT));
        VertriebspartnerModificationComponent dialog = dialog(VertriebspartnerModificationComponent.class);
        String newName = generateRandomString(12);
        get(dialog, TextField.class, field -> true).setValue(newName);
        // In edit mode the save button carries the DISC icon; the create dialog used PLUS.
        click(button(dialog, VaadinIcon.DISC));
        assertEquals(Arrays.asList(text("changed-vp")), notifications());
        click(button(dialog, VaadinIcon.CLOSE_SMALL));
        assertEquals(newName, get(H2.class).getText());

        click(button(get(VertriebspartnerComponent.class), VaadinIcon.TRASH));
        click(button(dialog(ConfirmDialog.class), VaadinIcon.CHECK));
        assertEquals(Arrays.asList(text("deleted-vp")), notifications());
        get(VertriebspartnerListeComponent.class);
        assertNull(retrieveVertriebspartnerByName(newName));
    }

    private static List<String> names(Collection<Vertriebspartner> items) {
        return items.stream().map(Vertriebspartner::getName).collect(Collectors.toList());
    }

    private static List<?> items(com.vaadin.flow.component.Component card) {
        Grid<?> grid = get(card, Grid.class, g -> true);
        // Assumes the grid uses a ListDataProvider; the items are copied into a List so callers
        // can index them.
        return ((ListDataProvider<?>) grid.getDataProvider()).getItems().stream().collect(Collectors.toList());
    }
}
