/*
 * Adds password handling to the generic entity dialog for entities that are also users. For a new
 * entity, two password fields join the main form and are checked through a separate NewPassword
 * binder before the entity is created. For an existing entity, a separate section with old, new
 * and repeat fields and its own save button changes only the password. Each of initialize, setup
 * and add calls the parent version first, because the parent constructor runs them in that order
 * and this class appends to the parent's formLayout and divDialogContainer. updateUI picks which
 * of the two password sections is visible.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.Password;
import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;
import com.prineno.hotel.server.data.service.util.Validator;
import com.prineno.hotel.server.vaadin.CSS;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.ValidationResult;
import com.vaadin.flow.data.validator.StringLengthValidator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog window to create/update a BaseEntity and a change/new password dialog,
 * required for AuthenticableUser
 */
public abstract class EntityAndPasswordModificationComponent<T extends BaseEntity & AuthenticableUser>
        extends EntityModificationComponent<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EntityAndPasswordModificationComponent.class);

    /**
     * Separate binders keep password input out of the entity binder, so password fields are
     * validated and held apart from t and never written onto it directly.
     */
    protected BeanValidationBinder<Password.NewPassword> newPasswordBinder;
    protected BeanValidationBinder<Password.ChangePassword> changePasswordBinder;

    /**
     * Beans that collect the raw password input; only an encoded form of the new password ever
     * reaches t.
     */
    private Password.NewPassword newPassword;
    private Password.ChangePassword changePassword;

    private PasswordField pwfCreateNew1;
    private PasswordField pwfCreateNew2;

    private Div changePasswordDiv;
    private FormLayout changePwFormLayout;
    private PasswordField pwfUpdateOld;
    private PasswordField pwfUpdateNew1;
    private PasswordField pwfUpdateNew2;
    private Button buttonChangePw;
    private Div divButtonChangePw;

    public EntityAndPasswordModificationComponent(Services services, T maybeNotExistingT) {
        super(services, maybeNotExistingT);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // These objects are created here rather than in field initializers because the parent
        // constructor calls initialize before this class's initializers would run, and any
        // initializer would then overwrite the objects already built.
        newPasswordBinder = new BeanValidationBinder<>(Password.NewPassword.class);
        changePasswordBinder = new BeanValidationBinder<>(Password.ChangePassword.class);

        newPassword = new Password.NewPassword();
        changePassword = new Password.ChangePassword();

        pwfCreateNew1 = new PasswordField();
        pwfCreateNew2 = new PasswordField();

        changePasswordDiv = new Div();
        changePwFormLayout = new FormLayout();
        pwfUpdateOld = new PasswordField();
        pwfUpdateNew1 = new PasswordField();
        pwfUpdateNew2 = new PasswordField();
        buttonChangePw = new Button();
        divButtonChangePw = new Div();
    }

    @Override
    protected void setup() {
        super.setup();
        // With setBean, valid field changes are written straight into these beans, so getBean
        // later returns the current input without an explicit write.
        newPasswordBinder.setBean(newPassword);
        changePasswordBinder.setBean(changePassword);

        pwfCreateNew1.setLabel(getTranslation("pw"));
        pwfCreateNew2.setLabel(getTranslation("pw-rep"));
        // setupBinder already ran inside super.setup(), and asRequired turns the indicator on, so
        // these calls hide it afterwards.
        pwfCreateNew1.setRequiredIndicatorVisible(false);
        pwfCreateNew2.setRequiredIndicatorVisible(false);

        changePwFormLayout
                .setResponsiveSteps(new FormLayout.ResponsiveStep("200px", 1,
                        FormLayout.ResponsiveStep.LabelsPosition.TOP));
        pwfUpdateOld.setLabel(getTranslation("old-pw"));
        pwfUpdateNew1.setLabel(getTranslation("new-pw"));
        pwfUpdateNew2.setLabel(getTranslation("new-pw-rep"));
        pwfUpdateOld.setRequiredIndicatorVisible(false);
        pwfUpdateNew1.setRequiredIndicatorVisible(false);
        pwfUpdateNew2.setRequiredIndicatorVisible(false);
        buttonChangePw.setIcon(VaadinIcon.DISC.create());
        // This button saves only the password, independently of the parent's action button and the
        // entity binder.
        buttonChangePw.addClickListener(e -> doUpdatePassword());
        CSS.backgroundColor(buttonChangePw, "white");
    }

    @Override
    protected void add() {
        super.add();

        // The create fields sit in the parent's main form, so they are filled in together with the
        // entity fields and used by doCreate.
        formLayout.add(pwfCreateNew1, pwfCreateNew2);
        changePwFormLayout.add(pwfUpdateOld, pwfUpdateNew1, pwfUpdateNew2);
        divButtonChangePw.add(buttonChangePw);
        changePasswordDiv.add(changePwFormLayout, divButtonChangePw);

        divDialogContainer.add(changePasswordDiv);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // The password may be changed by an admin, for any Betrieb, or when t equals the logged-in
        // user's Mitarbeiter; for example, a non-admin viewing another employee does not see the
        // section.
        boolean canUpdatePassword = userinfo.isAdmin() ||
                t instanceof Betrieb ||
                userinfo.getMitarbeiter().equals(t);
        Tooltip.add(divButtonChangePw, buttonChangePw, "save-changes-pw");
        // After a successful create, the parent sets isNew to false and doAction calls updateUI,
        // so the create fields disappear and the change section appears.
        changePasswordDiv.setVisible(!isNew && canUpdatePassword);
        pwfCreateNew1.setVisible(isNew);
        pwfCreateNew2.setVisible(isNew);
    }

    // ============= DB access ===============
    @Override
    protected void doCreate() {

        // The new password is encoded onto t before super.doCreate() saves it, so the hash is
        // persisted in the same save. Without a valid password nothing is saved.
        newPassword = newPasswordBinder.getBean();
        Optional<UI> ui = getUI();
        // Messages use the UI locale when the component is attached, and the default language
        // otherwise.
        TranslationProvider translationProv = new TranslationProvider(
                ui.isPresent() ? ui.get().getLocale() : TranslationProvider.DEFAULT_LANG);
        // The whole bean is validated again here, and all error messages are combined into one
        // notification text.
        Validator validator = new Validator(translationProv, newPassword);
        if (validator.validate()) {
            t.setPassword(services.passwordEncoder.encode(newPassword.getNewpw1()));
            super.doCreate();
        } else {
            Notif.showError(validator.getErrorValuesAsPlainText());
        }
    }

    /**
     * Runs on the change-password button. It validates the old and new input, stores the new hash
     * on t and saves it. On a failed save it puts the old hash back on t. It always clears the
     * inputs at the end.
     */
    private void doUpdatePassword() {
        // try to save new password
        changePassword = changePasswordBinder.getBean();
        changePassword.setPasswordEncoder(services.passwordEncoder);
        // The stored hash is kept so that t can be restored if saving fails; it is also handed to
        // the bean together with the encoder before validation runs.
        String oldEncodedPassword = t.getPassword();
        changePassword.setOldEncodedPassword(oldEncodedPassword);
        Optional<UI> ui = getUI();
        TranslationProvider translationProv = new TranslationProvider(
                ui.isPresent() ? ui.get().getLocale() : TranslationProvider.DEFAULT_LANG);
        Validator validator = new Validator(translationProv, changePassword);
        if (validator.validate()) {
            t.setPassword(
                    services.passwordEncoder.encode(changePassword.getNewpw1()));
            try {
                t = getRepository().save(t);
                onSuccessfulPasswordUpdate();
            } catch (Exception e) {
                // Restoring the old hash keeps t in memory in line with what is stored after a
                // failed save.
                t.setPassword(oldEncodedPassword);
                LOGGER.info("Update of password of {} has failed", t);
                Notif.showError(getTranslation("unknown-error"));
            }
        } else {
            String errortext = validator.getErrorValuesAsPlainText();
            LOGGER.info("Update of password of {} has failed, reason(s): {}", t, errortext);
            Notif.showError(errortext);
        }
        // A fresh bean is bound after both success and failure, so all three change fields are
        // emptied and no password stays in the form.
        changePassword = new Password.ChangePassword();
        changePasswordBinder.setBean(changePassword);
    }

    private void onSuccessfulPasswordUpdate() {
        Notif.showInfo(getTranslation("pw-changed"));
        // Calling the parent's version refreshes the saved clone returned by getT, so callers see
        // the new hash.
        super.onSuccessfulUpdate();
    }

    /**
     * NewPassword and ChangePassword both bind newpw1/newpw2. Only the old-password field exists
     * solely on ChangePassword.
     */
    @Override
    protected void setupBinder() {

        // ================= Validation + binding of password 1/2 ========================= //
        newPasswordBinder.forField(pwfCreateNew1)
                .asRequired(getTranslation("pw-req"))
                .withValidator(new StringLengthValidator(
                        getTranslation("pw-too-short"), Validator.MIN_PASSWORD_LENGTH, null))
                .withValidationStatusHandler(statusChange -> handleStatusChange(statusChange, pwfCreateNew1))
                .bind(bean -> bean.getNewpw1(),
                        (bean, value) -> bean.setNewpw1(value));
        // The repeat check compares against the first field's current value, so "abc1" and "abc1"
        // pass while "abc1" and "abc2" fail with not_equal.
        newPasswordBinder.forField(pwfCreateNew2)
                .withValidator((value, context) -> ((value != null) && (value.equals(pwfCreateNew1.getValue())))
                        ? ValidationResult.ok()
                        : ValidationResult.error(getTranslation("not_equal")))
                .withValidationStatusHandler(statusChange -> handleStatusChange(statusChange, pwfCreateNew2))
                .bind(bean -> bean.getNewpw2(),
                        (bean, value) -> bean.setNewpw2(value));

        // The old password gets the same required and minimum-length checks as a new one; a null
        // maximum in StringLengthValidator means no upper limit.
        changePasswordBinder.forField(pwfUpdateOld)
                .asRequired(getTranslation("pw-req"))
                .withValidator(new StringLengthValidator(
                        getTranslation("pw-too-short"), Validator.MIN_PASSWORD_LENGTH, null))
                .withValidationStatusHandler(statusChange -> handleStatusChange(statusChange, pwfUpdateOld))
                .bind(bean -> bean.getOldpw(),
                        (bean, value) -> bean.setOldpw(value));
        changePasswordBinder.forField(pwfUpdateNew1)
                .asRequired(getTranslation("pw-req"))
                .withValidator(new StringLengthValidator(
                        getTranslation("pw-too-short"), Validator.MIN_PASSWORD_LENGTH, null))
                .withValidationStatusHandler(statusChange -> handleStatusChange(statusChange, pwfUpdateNew1))
                .bind(bean -> bean.getNewpw1(),
                        (bean, value) -> bean.setNewpw1(value));
        // An empty first field is compared as "", so two empty fields pass this check; the
        // required rule on pwfUpdateNew1 still rejects that input.
        changePasswordBinder.forField(pwfUpdateNew2)
                .withValidator((value, context) -> ((value != null) &&
                        (value.equals(pwfUpdateNew1.getOptionalValue().orElse(""))))
                                ? ValidationResult.ok()
                                : ValidationResult.error(getTranslation("not_equal")))
                .withValidationStatusHandler(statusChange -> handleStatusChange(statusChange, pwfUpdateNew2))
                .bind(bean -> bean.getNewpw2(),
                        (bean, value) -> bean.setNewpw2(value));
    }

}
