/*
 * Form dialog for creating or editing a Betrieb, with fields for name, hotel code, email and a
 * Vertriebspartner picker, built on EntityAndPasswordModificationComponent through its overridden
 * hooks. initialize creates the four fields. setup fills the picker and sets the labels. add
 * places the fields before the inherited controls, and setupBinder ties each field to its Betrieb
 * property with validators. updateUI decides for each user whether the fields can be edited, and
 * the success hooks show a translated notice after the inherited handling.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.data.service.util.Validator;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.validator.EmailValidator;
import com.vaadin.flow.data.validator.StringLengthValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Formular to edit or create {@link Betrieb}.
 * 
 *
 */
public class BetriebModificationComponent extends EntityAndPasswordModificationComponent<Betrieb> {

	/**
	 * These fields and the combobox are only created in initialize, so they are null until that
	 * hook has run.
	 */
	private TextField tfBetriebName;
	private TextField tfHotelCode;
	private TextField tfEmail;

	private ComboBox<Vertriebspartner> combobox;

	/**
	 * 
	 * Create a form with the current settings of {@link Services}.
	 * 
	 * @param services
	 * @param t
	 * 	must be not null && repositories must be not null
	 */
	public BetriebModificationComponent(Services services, Betrieb t) {
		super(services, t);
	}

	@Override
	protected void initialize() {
		super.initialize();
		this.tfBetriebName = new TextField();
		this.tfHotelCode = new TextField();
		this.tfEmail = new TextField();
		this.combobox = new ComboBox<>();
	}

	@Override
	protected void setup() {
		// The picker list always starts with the Betrieb's current Vertriebspartner, so a
		// non-admin can only keep it. Admins also get every other partner, fetched with the
		// current id excluded so it is not listed twice. For admins the Betrieb must already have
		// a Vertriebspartner, because its id is read here.
		Vertriebspartner vpOfT = t.getVertriebspartner();
		List<Vertriebspartner> list = new ArrayList<Vertriebspartner>();
		list.add(vpOfT);
		if(userinfo.isAdmin()) {
			list.addAll(services.repositories.vpRep.findAllWhereIdIsNot(vpOfT.getId()));
		}
		combobox.setItems(list);
		combobox.setValue(vpOfT);
		combobox.setItemLabelGenerator(item -> item.getName());
		combobox.setWidth("100%");

		newLabel.setText(getTranslation("new-b"));
		
		super.setup();

		this.tfBetriebName.setRequiredIndicatorVisible(false);
		this.tfHotelCode.setRequiredIndicatorVisible(false);
		this.tfEmail.setRequiredIndicatorVisible(false);
		this.combobox.setRequiredIndicatorVisible(false);

		this.tfBetriebName.setLabel(getTranslation("b-name"));
		this.tfHotelCode.setLabel(getTranslation("b-code"));
		this.tfEmail.setLabel(getTranslation("email"));
		this.combobox.setLabel(getTranslation("vp-sing"));
	}

	@Override
	protected void add() {
		formLayout.add(this.tfBetriebName);
		formLayout.add(this.tfHotelCode);
		formLayout.add(this.tfEmail);
		formLayout.add(this.combobox);
		
		super.add();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		// Editing is allowed for a new Betrieb, for any admin, or for a user whose own
		// Vertriebspartner equals the Betrieb's. For example, a non-admin of partner A who opens a
		// Betrieb of partner B sees all three text fields disabled.
		boolean canBeEdited = isNew 
				|| userinfo.isAdmin()
				|| userinfo.getVertriebspartner().equals(this.t.getVertriebspartner());
		
		Tooltip.add(divButtonAction, buttonAction, isNew ? "create-b" : "save-changes");
		this.tfBetriebName.setEnabled(canBeEdited);
		this.tfHotelCode.setEnabled(canBeEdited);
		this.tfEmail.setEnabled(canBeEdited);
		// The picker is shown only when an admin edits an existing Betrieb, so moving a Betrieb to
		// another partner is never offered while creating one.
		this.combobox.setVisible(!isNew && userinfo.isAdmin());
	}

	@Override
	protected void onSuccessfulCreate() {
		super.onSuccessfulCreate();
		Notif.showInfo(getTranslation("created-b"));
	}
	
	@Override
	protected void onSuccessfulUpdate() {
		super.onSuccessfulUpdate();
		Notif.showInfo(getTranslation("changed-b"));
	}

	@Override
	protected void setupBinder() {
		super.setupBinder();
		
		// The name needs at least Validator.MIN_NAME_LENGTH and at most
		// Validator.MAX_STRING_LENGTH characters. Each StringLengthValidator leaves one bound
		// null, so a name that is too short and one that is too long get separate messages.
		binder.forField(this.tfBetriebName)
			.asRequired(getTranslation("b-name") + " " + getTranslation("req"))
			.withValidator(new StringLengthValidator(getTranslation("b-name") + " " + getTranslation("too-short"), Validator.MIN_NAME_LENGTH, null))
			.withValidator(new StringLengthValidator(getTranslation("b-name") + " " + getTranslation("too-long"), null, Validator.MAX_STRING_LENGTH))
			.withValidationStatusHandler(statusChange -> {
				handleStatusChange(statusChange, this.tfBetriebName);
			})
			.bind(betrieb -> betrieb.getName(), (betrieb, value) -> {
				betrieb.setName(value);
			});

		// The hotel code is only checked for being present; no length or format rule applies.
		binder.forField(this.tfHotelCode)
			.asRequired(getTranslation("b-code") + " " + getTranslation("req"))
			.withValidationStatusHandler(statusChange -> {
				handleStatusChange(statusChange, this.tfHotelCode);
			})
			.bind(betrieb -> betrieb.getCode(), (betrieb, value) -> {
				betrieb.setCode(value);
			});
		
		binder.forField(this.tfEmail)
			.asRequired(getTranslation("email-req"))
			.withValidator(new EmailValidator(getTranslation("invalid_email")))
			.withValidationStatusHandler(statusChange -> {
				handleStatusChange(statusChange, this.tfEmail);
			})
			.bind(betrieb -> betrieb.getEmail(), (betrieb, value) -> {
				betrieb.setEmail(value);
			});

		// The picker has no validator, and the chosen value is written back through
		// setVertriebspartner. BetriebeCard compares it with its own partner after the dialog
		// closes to detect a move.
		binder.forField(this.combobox)
			.bind(betrieb -> betrieb.getVertriebspartner(), (betrieb, value) -> {
				betrieb.setVertriebspartner(value);
			});
	}
	
	@Override
	protected BaseEntityRepository<Betrieb> getRepository(){
		return this.services.repositories.betriebRep;
	}

}
