/*
 * Create-or-edit dialog for a Vertriebspartner with a single name field, built on the hooks of
 * EntityModificationComponent. initialize, setup, add and both success hooks call the superclass
 * version first, then add name-specific parts. setupBinder binds the field with length validation,
 * and getRepository supplies the partner repository.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.data.service.util.Validator;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.validator.StringLengthValidator;

public class VertriebspartnerModificationComponent extends EntityModificationComponent<Vertriebspartner> {

    private TextField tfName;

    public VertriebspartnerModificationComponent(Services services, Vertriebspartner vp) {
        super(services, vp);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Created in initialize so that setup and add, which run afterwards in the base lifecycle,
        // can configure and place it.
        tfName = new TextField();
    }

    @Override
    protected void setup() {
        super.setup();
        newLabel.setText(getTranslation("new-vp"));
        // No required marker is shown, although the minimum-length validator below still rejects
        // names that are too short.
        tfName.setRequiredIndicatorVisible(false);
        tfName.setLabel(getTranslation("name"));
    }

    @Override
    protected void add() {
        super.add();
        formLayout.add(tfName);
    }

    @Override
    protected void onSuccessfulCreate() {
        super.onSuccessfulCreate();
        Notif.showInfo(getTranslation("created-vp"));
    }

    @Override
    protected void onSuccessfulUpdate() {
        super.onSuccessfulUpdate();
        Notif.showInfo(getTranslation("changed-vp"));
    }

    @Override
    protected void setupBinder() {
        // Two separate length validators are used, one with no maximum and one with no minimum, so
        // a short name gets the "too-short" message and a long one gets "too-long". The validation
        // status goes to handleStatusChange with tfName.
        binder.forField(tfName)
                .withValidator(new StringLengthValidator(getTranslation("name") + " " +
                        getTranslation("too-short"), Validator.MIN_NAME_LENGTH, null))
                .withValidator(new StringLengthValidator(getTranslation("name") + " " +
                        getTranslation("too-long"), null, Validator.MAX_STRING_LENGTH))
                .withValidationStatusHandler(statusChange ->
                        super.handleStatusChange(statusChange, tfName))
                .bind((item) -> item.getName(),
                        (item, value) -> item.setName(value));
    }

    @Override
    protected BaseEntityRepository<Vertriebspartner> getRepository() {
        // Hands vpRep to the base class as the repository for this entity type.
        return services.repositories.vpRep;
    }
}
