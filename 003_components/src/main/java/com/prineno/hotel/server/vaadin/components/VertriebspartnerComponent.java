/*
 * Displays one Vertriebspartner, chosen by the integer URL parameter. Vaadin calls setParameter
 * during navigation, before the view is attached. It loads the entity there, so onAttach can build
 * the Mitarbeiter and Betriebe cards from it, and updateUI can fill the header and tooltips. The
 * edit and delete buttons are visible only to admins. Editing swaps the held entity for the
 * dialog's result and refreshes. Deleting goes through a confirm dialog, removes the entity and
 * navigates to RootComponent.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.CSS;
import com.prineno.hotel.server.vaadin.CheckLogin;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.StyleSheet;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.Route;

import java.util.NoSuchElementException;

import javax.annotation.PostConstruct;
import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.jpa.JpaObjectRetrievalFailureException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;

@Route(value = "vertriebspartner", layout = MainComponent.class)
@StyleSheet("frontend://styles/vertriebspartner.component.css")
public class VertriebspartnerComponent extends Div
        implements HasDynamicTitle, HasUrlParameter<Integer>, CheckLogin, Updatable {
    private static final Logger LOGGER = LoggerFactory.getLogger(VertriebspartnerComponent.class);

    @Autowired
    private Services services;

    /**
     * Assigned in setParameter and reassigned when the edit dialog closes; read by onAttach,
     * updateUI, getPageTitle and the delete action.
     */
    private Vertriebspartner vertriebspartner;

    /**
     * Wraps both button holders so updateUI can hide edit and delete together with one visibility
     * call.
     */
    private Div infoButtonsContainer;
    private Div divButtonDeleteVp;
    private Div divButtonEditVp;

    private H2 headerInfo;

    private Button buttonDeleteVp;
    private Button buttonEditVp;

    private MitarbeiterCard cardMitarbeiter;

    private BetriebeCard cardBetriebe;

    /**
     * Runs after Spring injection and builds only the parts that do not need the entity, since
     * vertriebspartner is set later by setParameter.
     */
    @PostConstruct
    private void init() {
        headerInfo = new H2();
        buttonEditVp = new Button(VaadinIcon.EDIT.create(), clickEvent -> editVertriebspartner());
        CSS.backgroundColor(buttonEditVp, "white");
        // Deletion is not called directly: deleteVertriebspartner is handed to ConfirmDialog.open
        // as the callback, together with the translated "sure-delete-vp" question.
        buttonDeleteVp = new Button(VaadinIcon.TRASH.create(), clickEvent -> ConfirmDialog.open(this::deleteVertriebspartner, getTranslation("sure-delete-vp")));
        CSS.backgroundColor(buttonDeleteVp, "white");
        infoButtonsContainer = new Div();
        divButtonEditVp = new Div(buttonEditVp);
        // The inline-block wrappers keep the edit and delete buttons on one line next to each
        // other.
        divButtonEditVp.getStyle().set("display", "inline-block");
        divButtonDeleteVp = new Div(buttonDeleteVp);
        divButtonDeleteVp.getStyle().set("display", "inline-block");

        infoButtonsContainer.add(divButtonEditVp);
        infoButtonsContainer.add(divButtonDeleteVp);

        Div vpInfoContainer = new Div();
        vpInfoContainer.setId("vp-info");
        vpInfoContainer.add(headerInfo);
        vpInfoContainer.add(infoButtonsContainer);
        add(vpInfoContainer);

        addClassName("vp-container");
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);

        // The cards are built here rather than in init because they take the entity, and it is
        // only known once setParameter has run before attach.
        cardBetriebe = new BetriebeCard(services, vertriebspartner);
        cardMitarbeiter = new MitarbeiterCard(services, vertriebspartner);
        add(cardMitarbeiter);
        add(cardBetriebe);

        updateUI();
    }

    @Override
    public void updateUI() {
        headerInfo.setText(vertriebspartner.getName());

        // Admin status is read from the current user on every update, so the buttons hide or show
        // each time updateUI runs.
        infoButtonsContainer.setVisible(getUserInfo().isAdmin());
        // For a partner named "Nord" the suffix is ": Nord"; it is passed with the keys "delete"
        // and "edit" for the tooltips.
        String suffix = ": " + vertriebspartner.getName();
        Tooltip.add(divButtonDeleteVp, buttonDeleteVp, "delete", suffix);
        Tooltip.add(divButtonEditVp, buttonEditVp, "edit", suffix);
    }

    @Override
    @Transactional
    public void setParameter(BeforeEvent event, Integer id) {
        try {
            // An empty Optional makes get() throw NoSuchElementException, which is caught below
            // and reroutes to RootComponent.
            vertriebspartner = services.repositories.vpRep.findById(id).get();
            vertriebspartner.loadLists();
        } catch (AuthenticationCredentialsNotFoundException authNotFound) {
            LOGGER.info("An AuthenticationCredentialsNotFoundException occurred while trying to fetch Vertriebspartner with id={} from the database.", id);
        } catch(NoSuchElementException noSuchElement) {
            LOGGER.info("Vertriebspartner with id={} not found", id);
            event.rerouteTo(RootComponent.class);
        } catch(AccessDeniedException accessDenied) {
            LOGGER.info("User is not allowed to access information about Vertriebspartner with id={}", id);
            event.rerouteTo(RootComponent.class);
        }catch(Exception e) {
            LOGGER.info("An Exeption occurred, rerouting to {}", RootComponent.class.getSimpleName());
            event.rerouteTo(RootComponent.class);
        }
    }

    public UserInfo getUserInfo() {
        return services.authService.getUserInfo();
    }

    private void editVertriebspartner() {
        VertriebspartnerModificationComponent editVpDialog = new VertriebspartnerModificationComponent(services, vertriebspartner);
        editVpDialog.addDialogCloseActionListener(dialogClose -> {
            editVpDialog.close();
            // The dialog's entity replaces the held one before updateUI refreshes the header and
            // tooltips. The cards keep the instance they were built with in onAttach.
            vertriebspartner = editVpDialog.getT();
            updateUI();
        });
        editVpDialog.open();
    }

    private void deleteVertriebspartner() {
        try {
            services.repositories.vpRep.delete(vertriebspartner);
            Notif.showInfo(getTranslation("deleted-vp"));
            // Navigation happens only while the component is attached to a UI; otherwise the
            // notification is still shown.
            getUI().ifPresent(ui -> ui.navigate(RootComponent.class));
        } catch(DataIntegrityViolationException | JpaObjectRetrievalFailureException e) {
            LOGGER.info("Vertriebspartner " + vertriebspartner + " cannot be deleted.", e);
            Notif.showError(getTranslation("not_deletable_data_integrity"));
        } catch(Exception exc) {
            Notif.showError(getTranslation("unknown-error"));
            LOGGER.info("Vertriebspartner " + vertriebspartner + " cannot be deleted.", exc);
        }
    }

    @Override
    public String getPageTitle() {
        // Joins the translated "vp-sing" text and the name with " - ", so a partner named "Nord"
        // gives "<vp-sing> - Nord".
        return getTranslation("vp-sing") + " - " + vertriebspartner.getName();
    }
}
