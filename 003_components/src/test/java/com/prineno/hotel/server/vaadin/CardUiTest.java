/*
 * Drives the cards on a Vertriebspartner's page the way a user would. Each test starts with a new
 * Vertriebspartner, saved with admin rights and given a random name, logs in as admin and opens
 * its page. It then clicks the plus, edit, save, trash and confirm buttons and fills the dialogs'
 * fields by position. It checks field validation, notification texts, the stored entities and the
 * rows of the cards' grids. The grid and items helpers read a card's single Grid and its
 * ListDataProvider, and moveTo picks a Vertriebspartner in a combo box by its name.
 */
package com.prineno.hotel.server.vaadin;

import static com.prineno.hotel.server.data.service.rep.TestData.BBB_VP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.Data;
import com.prineno.hotel.server.vaadin.components.BetriebModificationComponent;
import com.prineno.hotel.server.vaadin.components.BetriebeCard;
import com.prineno.hotel.server.vaadin.components.ConfirmDialog;
import com.prineno.hotel.server.vaadin.components.MitarbeiterCard;
import com.prineno.hotel.server.vaadin.components.MitarbeiterModificationComponent;
import com.prineno.hotel.server.vaadin.components.VertriebspartnerComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The Mitarbeiter and Betriebe cards of a Vertriebspartner's page and their dialogs.
 */
public class CardUiTest extends UiTestSupport {

    /**
     * A new Vertriebspartner for each test, so its cards start with no rows.
     */
    private Vertriebspartner vp;

    @Before
    public void openANewVertriebspartnerAsAdmin() {
        // The save runs with admin rights through doAsAdmin; the 12 random characters keep the
        // name apart from other tests' data.
        vp = authUtil.doAsAdmin(() -> vpRepository.save(Data.setupVertriebspartner(generateRandomString(12))));
        login(TEST_ADMIN_NAME, TEST_ADMIN_PASSWORD);
        // The Vertriebspartner's id is the route parameter of its page.
        ui.navigate(VertriebspartnerComponent.class, vp.getId());
    }

    @Test
    public void createEditMoveAndDeleteMitarbeiter() {
        click(button(get(MitarbeiterCard.class), VaadinIcon.PLUS));
        MitarbeiterModificationComponent dialog = dialog(MitarbeiterModificationComponent.class);
        // By position the text fields are first name, last name and email, and the two password
        // fields are the password and its repeat.
        List<TextField> fields = find(dialog, TextField.class, field -> true);
        List<PasswordField> passwords = find(dialog, PasswordField.class, field -> true);
        String email = generateRandomEmail();
        fields.get(0).setValue("M");
        fields.get(1).setValue("Muster");
        fields.get(2).setValue("no-email");
        passwords.get(0).setValue("secret1");
        passwords.get(1).setValue("secret2");
        click(button(dialog, VaadinIcon.PLUS));
        // A one-letter first name, an address without an @ and a repeat that differs are each
        // marked invalid, and nothing is stored.
        assertTrue(fields.get(0).isInvalid());
        assertTrue(fields.get(2).isInvalid());
        assertTrue(passwords.get(1).isInvalid());
        assertNull(retrieveMitarbeiterByEmail(email));

        fields.get(0).setValue("Maria");
        fields.get(2).setValue(email);
        click(button(dialog, VaadinIcon.PLUS));
        // Once name and email pass, the differing passwords are still caught on save, this time
        // with the not_equal notification.
        assertEquals(Arrays.asList(text("not_equal")), notifications());
        assertNull(retrieveMitarbeiterByEmail(email));

        passwords.get(1).setValue("secret1");
        click(button(dialog, VaadinIcon.PLUS));
        assertEquals(Arrays.asList(text("created-m")), notifications());
        click(button(dialog, VaadinIcon.CLOSE_SMALL));
        Mitarbeiter created = retrieveMitarbeiterByEmail(email);
        // The stored password is the encoded form, so it is compared through the encoder and not
        // as a string.
        assertTrue(passwordEncoder.matches("secret1", created.getPassword()));
        // The grid shows exactly the new Mitarbeiter.
        assertEquals(Arrays.asList(created), items(MitarbeiterCard.class));

        clickInRow(grid(MitarbeiterCard.class), created, VaadinIcon.EDIT);
        dialog = dialog(MitarbeiterModificationComponent.class);
        find(dialog, TextField.class, field -> true).get(1).setValue("Edited");
        // The first save button stores the person's data; the second one (see
        // changePasswordInTheEditDialog) changes the password.
        click(buttons(dialog, VaadinIcon.DISC).get(0));
        assertEquals(Arrays.asList(text("changed-m")), notifications());
        click(button(dialog, VaadinIcon.CLOSE_SMALL));
        assertEquals("Edited", retrieveMitarbeiterByEmail(email).getLastname());

        clickInRow(grid(MitarbeiterCard.class), created, VaadinIcon.EDIT);
        dialog = dialog(MitarbeiterModificationComponent.class);
        moveTo(get(dialog, ComboBox.class, box -> true), BBB_VP);
        click(buttons(dialog, VaadinIcon.DISC).get(0));
        click(button(dialog, VaadinIcon.CLOSE_SMALL));
        // After the move the Mitarbeiter leaves this card and belongs to BBB_VP.
        assertTrue(items(MitarbeiterCard.class).isEmpty());
        assertEquals(BBB_VP, retrieveMitarbeiterByEmail(email).getVertriebspartner().getName());
    }

    @Test
    public void createAndDeleteBetrieb() {
        click(button(get(BetriebeCard.class), VaadinIcon.PLUS));
        BetriebModificationComponent dialog = dialog(BetriebModificationComponent.class);
        List<TextField> fields = find(dialog, TextField.class, field -> true);
        List<PasswordField> passwords = find(dialog, PasswordField.class, field -> true);
        String email = generateRandomEmail();
        fields.get(0).setValue("Hotel Alpenblick");
        // Eight random characters, so no earlier run's value repeats.
        fields.get(1).setValue(generateRandomString(8));
        fields.get(2).setValue(email);
        passwords.get(0).setValue("secret1");
        passwords.get(1).setValue("secret1");
        click(button(dialog, VaadinIcon.PLUS));
        click(button(dialog, VaadinIcon.CLOSE_SMALL));
        Betrieb created = retrieveBetriebByEmail(email);
        assertEquals(Arrays.asList(created), items(BetriebeCard.class));

        clickInRow(grid(BetriebeCard.class), created, VaadinIcon.TRASH);
        // Deleting needs the confirm dialog's check button; after it the row and the entity are
        // gone.
        click(button(dialog(ConfirmDialog.class), VaadinIcon.CHECK));
        assertTrue(items(BetriebeCard.class).isEmpty());
        assertNull(retrieveBetriebByEmail(email));
    }

    @Test
    public void changePasswordInTheEditDialog() {
        String email = generateRandomEmail();
        authUtil.doAsAdmin(() -> mitarbeiterRepository.save(
                Data.setupMitarbeiter("Max", "Muster", "old-pw", email, vp, passwordEncoder)));
        // The Mitarbeiter was saved behind the page's back, so navigating again reloads the grid.
        ui.navigate(VertriebspartnerComponent.class, vp.getId());
        clickInRow(grid(MitarbeiterCard.class), retrieveMitarbeiterByEmail(email), VaadinIcon.EDIT);
        MitarbeiterModificationComponent dialog = dialog(MitarbeiterModificationComponent.class);
        // Password fields 2 to 4 of the edit dialog are the old password, the new one and its
        // repeat.
        List<PasswordField> change = find(dialog, PasswordField.class, field -> true).subList(2, 5);

        change.get(0).setValue("wrong");
        change.get(1).setValue("new-pw");
        change.get(2).setValue("new-pw");
        click(buttons(dialog, VaadinIcon.DISC).get(1));
        assertEquals(Arrays.asList(text("wrong_pw")), notifications());

        change.get(0).setValue("old-pw");
        change.get(1).setValue("new-pw");
        change.get(2).setValue("new-pw");
        click(buttons(dialog, VaadinIcon.DISC).get(1));
        assertEquals(Arrays.asList(text("pw-changed")), notifications());
        // tryToLogin also replaces the admin's context with this Mitarbeiter's, so these checks
        // come last.
        assertFalse(authService.tryToLogin(email, "old-pw"));
        assertTrue(authService.tryToLogin(email, "new-pw"));
    }

    /**
     * Expects a combo box backed by a ListDataProvider; findFirst().get() throws when no
     * Vertriebspartner has that name.
     */
    @SuppressWarnings("unchecked")
    private static void moveTo(ComboBox<?> box, String name) {
        ComboBox<Vertriebspartner> combobox = (ComboBox<Vertriebspartner>) box;
        combobox.setValue(((ListDataProvider<Vertriebspartner>) combobox.getDataProvider()).getItems().stream()
                .filter(vp -> name.equals(vp.getName())).findFirst().get());
    }

    @SuppressWarnings("unchecked")
    private <T> Grid<T> grid(Class<? extends Component> card) {
        // get asserts that the card holds exactly one Grid.
        return get(get(card), Grid.class, grid -> true);
    }

    private List<Object> items(Class<? extends Component> card) {
        // Copied into a list so that assertEquals against Arrays.asList compares element by
        // element in the provider's order.
        return new ArrayList<>(((ListDataProvider<?>) grid(card).getDataProvider()).getItems());
    }
}
