/*
 * Generic dialog for creating or editing one entity t, with subclasses supplying the field
 * bindings and the repository. The constructor builds the UI through initialize, setup and add,
 * and only when user info is available. The action button writes valid field values into t and
 * then saves through the repository: a null id means create, otherwise update. returnObject holds
 * a clone of the last successfully saved state, and getT returns that clone rather than the
 * possibly edited t. updateUI sets the enabled and visible state on attach and after every action.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.vaadin.CSS;
import com.prineno.hotel.server.vaadin.CheckLogin;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.StyleSheet;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.BindingValidationStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Dialog window to create/update a BaseEntity
 */
@StyleSheet("frontend://styles/styles.css")
public abstract class EntityModificationComponent<T extends BaseEntity> extends Dialog implements Updatable {

    private static final Logger LOGGER = LoggerFactory.getLogger(EntityModificationComponent.class);

    protected Services services;

    private Div divClose;
    protected Div divDialogContainer;
    private Button buttonClose;

    protected Button buttonAction;
    protected Div divButtonAction;
    protected H3 newLabel;

    protected FormLayout formLayout;
    protected BeanValidationBinder<T> binder;

    protected boolean isNew;
    protected T t;
    protected UserInfo userinfo;

    /**
     * Clone taken at construction and after each successful save; it is null if cloning throws.
     */
    private T returnObject;

    public EntityModificationComponent(Services services, T maybeNotExistingT) {
        this.services = services;
        this.t = maybeNotExistingT;
        userinfo = this.services.authService.getUserInfo();
        // With no user info nothing is built, so every UI field stays null.
        if (userinfo != null) {
            this.returnObject = tryClone(this.t);
            initialize();
            setup();
            add();
        } else {
            LOGGER.error("userinfo=null, this should never happen. " +
                    "(Normally, the authentication should be checked at a higher level by implementing the interface {})",
                    CheckLogin.class);
        }
    }

    protected void initialize() {
        isNew = t.getId() == null;
        // The binder uses the runtime class of t, so the concrete entity's bean-validation
        // annotations apply.
        binder = new BeanValidationBinder<>((Class<T>) t.getClass());
        newLabel = new H3();
        formLayout = new FormLayout();
        divDialogContainer = new Div();
        divClose = new Div();
        buttonClose = new Button();
        buttonAction = new Button();
        divButtonAction = new Div();
    }

    protected void setup() {
        binder.setBean(t);
        setupBinder();
        formLayout
                .setResponsiveSteps(new FormLayout.ResponsiveStep("200px", 1,
                        FormLayout.ResponsiveStep.LabelsPosition.TOP));

        divClose.addClassName("closebutton");
        divDialogContainer.setClassName("dialog-container", true);
        buttonAction.setIcon(isNew ? VaadinIcon.PLUS.create() : VaadinIcon.DISC.create());
        buttonAction.addClickListener(e -> doAction());

        CSS.backgroundColor(buttonAction, "white");
        buttonClose.setIcon(VaadinIcon.CLOSE_SMALL.create());
        // Instead of closing directly, this fires the same close-action event used for other close
        // requests, so close-action listeners can react to it.
        buttonClose.addClickListener(e -> fireEvent(new Dialog.DialogCloseActionEvent(this, false)));
        CSS.backgroundColor(buttonClose, "white");

        setCloseOnEsc(true);
        setCloseOnOutsideClick(false);
        setWidth("300px");
    }

    protected void add() {
        divClose.add(buttonClose);
        divButtonAction.add(buttonAction);

        divDialogContainer.add(divClose);
        divDialogContainer.add(newLabel, new Div(formLayout, divButtonAction));

        add(divDialogContainer);
    }

    /**
     * Called after clicking the action button
     */
    private void doAction() {
        // Nothing is written or saved unless every binding is valid; updateUI runs either way.
        if (binder.writeBeanIfValid(t)) { // if successfully validated all relevant fields --> values are bound
            if (isNew) {
                doCreate();
            } else {
                doUpdate();
            }
        }
        updateUI();
    }

    private T tryClone(T toClone) {
        try {
            return (T) toClone.clone();
        } catch (CloneNotSupportedException e) {
            LOGGER.error(toClone + " can not be cloned. ", e);
            return null;
        }
    }

    public T getT() {
        return this.returnObject;
    }

    protected void onSuccessfulCreate() {
        isNew = false;
        buttonAction.setIcon(VaadinIcon.DISC.create());
        this.returnObject = tryClone(t); // --> t needs to be cloneable
    }

    protected void onSuccessfulUpdate() {
        this.returnObject = tryClone(t);
    }

    // ============= DB access ===============
    protected void doCreate() {
        try {
            // save returns the persisted instance, which replaces t so that later updates use its
            // assigned id.
            t = getRepository().save(t);
            onSuccessfulCreate();
            return;
        } catch (DataIntegrityViolationException e) {
            LOGGER.info("DataIntegrityViolationException: Creation of {} has failed", t);
            Notif.showError(getTranslation("not_creatable_data_integrity"));
        } catch (Exception e) {
            LOGGER.warn("Creation of " + t + " has failed", e);
            Notif.showError(getTranslation("unknown-error"));
        }
        // Reached only on the failure paths, because the return above skips it after success; the
        // id is reset so the entity still counts as unsaved.
        t.resetId();

    }

    protected void doUpdate() {
        try {
            t = getRepository().save(t);
            onSuccessfulUpdate();
        } catch (Exception e) {
            LOGGER.info("Update of {} has failed", t);
            // Every failure, whatever its cause, is reported to the user with the data-integrity
            // message.
            Notif.showError(getTranslation("not_updatable_data_integrity"));
        }
    }

    protected abstract void setupBinder();

    protected abstract BaseEntityRepository<T> getRepository();

    /**
     * Copies a binding's validation result onto its field: it marks the field invalid or valid and
     * shows the message when there is one.
     */
    protected void handleStatusChange(BindingValidationStatus<?> statusChange, HasValidation hasValue) {
        hasValue.setInvalid(statusChange.isError());
        statusChange.getMessage().ifPresent(m -> hasValue.setErrorMessage(m));
    }

    @Override
    public void updateUI() {
        newLabel.setVisible(isNew);
        // Creating is always allowed; editing requires an admin, a Betrieb, or t equal to the
        // user's own Mitarbeiter. For example, a non-admin editing another employee gets a
        // disabled button.
        boolean canBePressed = isNew ||
                userinfo.isAdmin() ||
                t instanceof Betrieb ||
                userinfo.getMitarbeiter().equals(t);

        buttonAction.setEnabled(canBePressed);
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        updateUI();
    }
}
