/*
 * Entry page for picking a Vertriebspartner. A combo box filled on attach navigates to the chosen
 * partner's page. A plus button opens a creation dialog and, once the new entity has an id,
 * navigates to it. doIfUser reroutes a logged-in user straight to their own partner's page. The
 * visible texts are set in localeChange, not at construction.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.CSS;
import com.prineno.hotel.server.vaadin.CheckLogin;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.dependency.StyleSheet;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.i18n.LocaleChangeEvent;
import com.vaadin.flow.i18n.LocaleChangeObserver;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Route(value = "vertriebspartner", layout = MainComponent.class)
@StyleSheet("frontend://styles/vertriebspartner.liste.component.css")
public class VertriebspartnerListeComponent extends Div
        implements HasDynamicTitle, CheckLogin, LocaleChangeObserver {
    @Autowired
    private Services services;

    private H4 welcomeLabel;
    private Label addNewVpLabel;
    private Button addVpButton;
    /**
     * Its items are reloaded from the repository in onAttach, so partners created meanwhile show
     * up.
     */
    private ComboBox<Vertriebspartner> comboboxSelectVp;

    private static final Logger LOGGER = LoggerFactory.getLogger(VertriebspartnerListeComponent.class);

    /**
     * The order matters: initialize creates the components, setup configures them and add places
     * them, and each step uses the fields set by the one before.
     */
    @PostConstruct
    private void init() {
        initialize();
        setup();
        add();
    }

    private void initialize() {
        welcomeLabel = new H4();
        addNewVpLabel = new Label();
        addVpButton = new Button();
        comboboxSelectVp = new ComboBox<>();
    }

    private void setup() {
        comboboxSelectVp.addClassName("select-vp");
        comboboxSelectVp.setAllowCustomValue(true);
        comboboxSelectVp.setAutofocus(true);

        addVpButton.addClickListener(clickEvent -> newVertriebspartner());
        addVpButton.setIcon(VaadinIcon.PLUS.create());
        CSS.backgroundColor(addVpButton, "white");
    }

    private void add() {
        Div buttonDiv = new Div(addNewVpLabel, addVpButton);
        add(welcomeLabel, buttonDiv, new Div(comboboxSelectVp));

        // The tooltip is attached to the wrapper div with the key "add-new-vp".
        Tooltip.add(buttonDiv, addVpButton, "add-new-vp");
    }

    @Override
    public void doIfUser(BeforeEnterEvent event, Mitarbeiter user, Vertriebspartner userVp) {
        LOGGER.debug("Logged in user = {}, therfore rerouting to vertriebspartner/[Vertriebspartner with id={}]", user, userVp.getId());
        event.rerouteTo("vertriebspartner", userVp.getId());
    }

    @Override
    public UserInfo getUserInfo() {
        return services.authService.getUserInfo();
    }

    @Override
    public void localeChange(LocaleChangeEvent event) {
        welcomeLabel.setText(getTranslation("welcome"));
        addNewVpLabel.setText(getTranslation("add-new-vp"));
        comboboxSelectVp.setPlaceholder(getTranslation("select-vp"));
    }

    private void newVertriebspartner() {
        // A fresh entity has a null id; the close handler uses that id to tell whether anything
        // was saved.
        Vertriebspartner newVp = new Vertriebspartner();

        VertriebspartnerModificationComponent newVpDialog = new VertriebspartnerModificationComponent(services, newVp);
        newVpDialog.addDialogCloseActionListener(dialogClose -> {
            newVpDialog.close();
            Vertriebspartner vp = newVpDialog.getT();
            // If the id is still null after the dialog closes, no navigation occurs; otherwise the
            // saved partner's page opens.
            if(vp.getId() != null) {
                getUI().ifPresent(ui -> ui.navigate(VertriebspartnerComponent.class, vp.getId()));
            }
        });
        newVpDialog.open();
    }

    @Override
    public String getPageTitle() {
        return getTranslation("vp-list");
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        // The list is fetched on every attach, and the item labels show each partner's name.
        List<Vertriebspartner> list = services.repositories.vpRep.findAll();
        comboboxSelectVp.setItems(list);
        comboboxSelectVp.setItemLabelGenerator(item -> item.getName());
        comboboxSelectVp.addValueChangeListener(valueChanged -> {
            // cleared selection yields no value
            if (valueChanged.getValue() != null) {
                getUI().ifPresent(ui -> ui.navigate(VertriebspartnerComponent.class, valueChanged.getValue().getId()));
            }
        });
    }
}
