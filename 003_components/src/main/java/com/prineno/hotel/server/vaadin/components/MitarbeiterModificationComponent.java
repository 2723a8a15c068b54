/*
 * Dialog form for creating or editing a Mitarbeiter, adding first name, last name, email and
 * Vertriebspartner fields on top of the password and save handling of
 * EntityAndPasswordModificationComponent. Each override extends its superclass hook: initialize
 * creates the fields, setup configures and labels them, add places them in formLayout, setupBinder
 * binds and validates them, and updateUI enables them by role. Saving goes through getRepository,
 * and the success hooks show a translated notice.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.data.service.util.Validator;
import com.prineno.hotel.server.vaadin.CSS;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.validator.EmailValidator;
import com.vaadin.flow.data.validator.StringLengthValidator;

import java.util.ArrayList;
import java.util.List;

public class MitarbeiterModificationComponent extends EntityAndPasswordModificationComponent<Mitarbeiter> {

	private TextField tfFirstName, tfLastName, tfEmail;
	private ComboBox<Vertriebspartner> combobox;
	
	public MitarbeiterModificationComponent(Services services, Mitarbeiter t) {
		super(services, t);
	}
	
	/**
	 * Creates the fields that setup, add and setupBinder use; the super call first keeps the
	 * superclass components.
	 */
	protected void initialize() {
		super.initialize();
		tfFirstName = new TextField();
		tfLastName = new TextField();
		tfEmail = new TextField();
		combobox = new ComboBox<>();
	}
	
	protected void setup() {
		// The entity must already have a Vertriebspartner, since its id is read below.
		Vertriebspartner vpOfT = t.getVertriebspartner();
		List<Vertriebspartner> list = new ArrayList<>();
		
		//you will only see the Vertriebspartner called "vpOfT". if you are admin, you can change vertriebspartner to an arbitrary one!
		list.add(vpOfT);
		if(userinfo.isAdmin()) {
			// Admins get every other partner after the current one; excluding the current id keeps
			// it from appearing twice.
			list.addAll(services.repositories.vpRep.findAllWhereIdIsNot(vpOfT.getId()));
		}
		
		combobox.setItems(list);
		combobox.setValue(vpOfT);
		combobox.setItemLabelGenerator(vp -> vp.getName());
		combobox.setWidth("100%");
		CSS.margin(combobox, "0px", "left", "right");
		
		// The title used when the dialog creates a new Mitarbeiter.
		newLabel.setText(getTranslation("new-m"));
		super.setup();
		
		// Only the indicator is hidden; the binder's asRequired still rejects empty values.
		tfFirstName.setRequiredIndicatorVisible(false);
		tfLastName.setRequiredIndicatorVisible(false);
		tfEmail.setRequiredIndicatorVisible(false);
		combobox.setRequiredIndicatorVisible(false);
		
		tfFirstName.setLabel(getTranslation("firstname"));
		tfLastName.setLabel(getTranslation("lastname"));
		tfEmail.setLabel(getTranslation("email"));
		combobox.setLabel(getTranslation("vp-sing"));
	}
	
	protected void add() {
		// These fields go into formLayout before super.add, so they come ahead of whatever the
		// superclass adds.
		formLayout.add(tfFirstName);
		formLayout.add(tfLastName);
		formLayout.add(tfEmail);
		formLayout.add(combobox);
		
		super.add();
	}
	
	@Override public void updateUI() {
		super.updateUI();
		// Fields are editable for a new record, for admins, or when users edit their own record;
		// userinfo must not be null here.
		boolean canBeEdited = isNew || userinfo.isAdmin() || userinfo.getMitarbeiter().equals(t);
		
		// Repeated calls reuse the same tooltip span inside divButtonAction and only swap its key.
		Tooltip.add(divButtonAction, buttonAction, isNew ? "create-m" : "save-changes");
		
		tfFirstName.setEnabled(canBeEdited);
		tfLastName.setEnabled(canBeEdited);
		tfEmail.setEnabled(canBeEdited);
		// The partner can only be changed by an admin on an existing Mitarbeiter; creation always
		// keeps the card's partner.
		combobox.setVisible(!isNew && userinfo.isAdmin());
	}
	
	@Override protected void onSuccessfulCreate() {
		super.onSuccessfulCreate();
		Notif.showInfo(getTranslation("created-m"));
	}
	
	@Override protected void onSuccessfulUpdate() {
		super.onSuccessfulUpdate();
		Notif.showInfo(getTranslation("changed-m"));
	}

	@SuppressWarnings("serial")
	@Override protected void setupBinder() {
		super.setupBinder();

		// Two separate length validators give separate too-short and too-long messages; a null
		// bound means no limit on that side.
		binder.forField(tfFirstName)
			.asRequired(getTranslation("firstname") + " " + getTranslation("req"))
			.withValidator(new StringLengthValidator(getTranslation("firstname") + " " + getTranslation("too-short"), Validator.MIN_NAME_LENGTH, null))
			.withValidator(new StringLengthValidator(getTranslation("firstname") + " " + getTranslation("too-long"), null, Validator.MAX_STRING_LENGTH))
			
			.withValidationStatusHandler(
				statusChange -> handleStatusChange(statusChange, tfFirstName)
			)
			.bind(mitarbeiter -> mitarbeiter.getFirstname(),
				  (mitarbeiter, value) -> mitarbeiter.setFirstname(value));
		
		binder.forField(tfLastName)
			.asRequired(getTranslation("lastname") + " " + getTranslation("req"))
			.withValidator(new StringLengthValidator(getTranslation("lastname") + " " + getTranslation("too-short"), Validator.MIN_NAME_LENGTH, null))
			.withValidator(new StringLengthValidator(getTranslation("lastname") + " " + getTranslation("too-long"), null, Validator.MAX_STRING_LENGTH))
			
			.withValidationStatusHandler(
				statusChange -> handleStatusChange(statusChange, tfLastName)
			)
			.bind(mitarbeiter -> mitarbeiter.getLastname(),
				  (mitarbeiter, value) -> mitarbeiter.setLastname(value));
		
		// Email is required and must pass Vaadin's EmailValidator format check.
		binder.forField(tfEmail)
			.asRequired(getTranslation("email-req"))
			.withValidator(new EmailValidator(getTranslation("invalid_email")))

			.withValidationStatusHandler(
				statusChange -> handleStatusChange(statusChange, tfEmail)
			)
			.bind(mitarbeiter -> mitarbeiter.getEmail(),
				  (mitarbeiter, value) -> mitarbeiter.setEmail(value));
		
		// No validation here; the chosen value is written to the entity, and
		// MitarbeiterCard.update compares it with its own partner to detect a move.
		binder.forField(combobox)
			.bind(mitarbeiter -> mitarbeiter.getVertriebspartner(),
				  (mitarbeiter, value) -> mitarbeiter.setVertriebspartner(value));
	}
	
	/**
	 * Saves and creates go through the Mitarbeiter repository.
	 */
	@Override protected BaseEntityRepository<Mitarbeiter> getRepository() {
		return services.repositories.mitarbeiterRep;
	}

}
