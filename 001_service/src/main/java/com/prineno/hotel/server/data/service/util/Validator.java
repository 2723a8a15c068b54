package com.prineno.hotel.server.data.service.util;

import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.json.Json;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to use synchronous data validations.
 *
 * @see RequiresValidation
 */
public class Validator {

    private static final Logger LOGGER = LoggerFactory.getLogger(Validator.class);

    // simple email address pattern
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^([a-zA-Z0-9_\\.\\-+])+@[a-zA-Z0-9-.]+\\.[a-zA-Z0-9-]{2,}$");
    // maximum string length
    public static final int MAX_STRING_LENGTH = 50; // for empty, too long etc
    public static final int MIN_NAME_LENGTH = 2; // min length for firstname/lastname
    public static final int MIN_PASSWORD_LENGTH = 5; // min length for a password

    private ErrorList errorList;

    private TreeMap<String, String> translatedMap;
    private TranslationProvider translationProvider;
    private RequiresValidation[] reqValArr;

    /**
     * this(reqValArr) must run first because it creates errorList. The provider is set afterwards.
     */
    public Validator(TranslationProvider translationProvider, RequiresValidation... reqValArr) {
        this(reqValArr);
        this.translationProvider = translationProvider;
    }

    public Validator(Locale locale, RequiresValidation... reqValArr) {
        this(new TranslationProvider(locale), reqValArr);
    }

    /**
     * Without a TranslationProvider, fieldnames and message keys are reported untranslated.
     */
    public Validator(RequiresValidation... reqValArr) {
        this.reqValArr = reqValArr;
        this.errorList = new ErrorList();
    }

    /**
     * Performs validation for each object in this validator
     *
     * @return true if no unacceptable error occurred
     */
    public boolean validate() {
        // Each call runs every check again into the same errorList, so calling validate twice
        // stores errors twice. An empty list returns true.
        Arrays.stream(reqValArr).forEach(reqVal -> reqVal.check(errorList));
        // are our List errors acceptable?
        return errorList.getErrors().stream().noneMatch(ErrorList.CustomError::isUnacceptable);
    }

    /**
     * Translates the fieldnames AND their errormessages if the {@link #translationProvider} is set.
     *
     * @return a map the error messages as fieldname:errormsg-key/value.
     */
    public TreeMap<String, String> getErrors() {
        translateAndPutIntoMap();
        return translatedMap;
    }

    /**
     * Translates the error messages into a text/plain message
     */
    public String getErrorValuesAsPlainText() {
        translateAndPutIntoMap();
        // Values are ordered by fieldname because translatedMap is a TreeMap.
        return translatedMap.values().stream().collect(Collectors.joining("\n"));
    }

    /**
     * Takes the translated error messages
     * and transforms them into a json string.
     * @return a json string with all error messages.
     */
    public String getErrorsAsJsonString() {
        translateAndPutIntoMap();
        // Keys and values are written as JSON strings. For example, errors {email: "empty", name:
        // "too_long"} give "{ "email": "empty", "name": "too_long" }", and no errors give "{  }".
        return translatedMap.entrySet().stream().map(entry -> Json.createValue(entry.getKey())
                + ": " + Json.createValue(entry.getValue()))
                .collect(Collectors.joining(", ", "{ ", " }"));
    }

    /**
     * Translates the error messages, if wanted, and puts them into a map to be accessed by the <code>get</code> methods.
     */
    private void translateAndPutIntoMap() {
        // do not translate the same Map more than once
        if (translatedMap == null) {
            // Built only on the first get call, so errors added by a later validate() do not
            // appear in the map.
            translatedMap = new TreeMap<>();
            errorList.getErrors().forEach(error -> {
                // add error-key value pair (translated)
                String fieldname = error.getFieldname();
                String errorMessage = error.getErrorMessage();
                if (translationProvider != null) {
                    // Fieldnames are always translated when a provider exists. Messages are
                    // translated only when flagged as database keys.
                    fieldname = translationProvider.get(fieldname);
                    if(error.errorMessageIsDatabaseKey()) {
                        errorMessage = translationProvider.get(errorMessage);
                    }
                }

                LOGGER.debug("Validation failed: {{}: {}}", fieldname, errorMessage);
                // Two errors on the same fieldname keep only the last message.
                translatedMap.put(fieldname, errorMessage);
            });
        }
    }

    // static validation methods

    /**
     * Validates the given {@link String email} input against {@link #VALID_EMAIL_ADDRESS_REGEX}.
     * <code>email</code> can NOT be null or empty.
     *
     * @param email for the validation check
     * @return the database error message key if the email is empty or does not match the pattern, otherwise null
     */
    public static String validateEmail(String email) {
        return Strings.isNullOrEmpty(email) ? ErrorKey.empty :
                VALID_EMAIL_ADDRESS_REGEX.matcher(email.trim()).find() ? null : ErrorKey.invalid_email;
    }

    /**
     * Validates the given {@link String name} according to
     * the minimum and maximum length settings.
     * <code>name</code> can NOT be null or empty.
     *
     * @param name for the validation check
     * @return the database error message key if various rules were violated, otherwise null
     */
    public static String validateName(String name) {
        // Checks run in the order empty, too long, too short. A 1-character name gives
        // too_short_name, and a 51-character name gives too_long.
        return Strings.isNullOrEmpty(name) ? ErrorKey.empty :
                name.length() > MAX_STRING_LENGTH ? ErrorKey.too_long :
                        name.length() < MIN_NAME_LENGTH ? ErrorKey.too_short_name : null;
    }

    /**
     * Validates the given {@link String password} according to
     * the minimum and maximum length settings.
     * <code>password</code> can NOT be null or empty.
     *
     * @param password the raw password for the validation check
     * @return the database error message key if various rules were violated, otherwise null
     */
    public static String validateRawPassword(String password) {
        // Passwords of 5 to 50 characters pass.
        return Strings.isNullOrEmpty(password) ? ErrorKey.empty :
                password.length() > MAX_STRING_LENGTH ? ErrorKey.too_long :
                        password.length() < MIN_PASSWORD_LENGTH ? ErrorKey.too_short_password : null;
    }

    /**
     * Validates the given {@link String code}.
     * <code>code</code> can NOT be null or empty.
     *
     * @param code String for the validation check
     * @return the database error message key if various rules were violated, otherwise null
     */
    public static String validateCode(String code) {
        return Strings.isNullOrEmpty(code) ? ErrorKey.empty : null;
    }

    /**
     * Validates the given application {@link Object}.
     * <code>entity</code> can NOT be null.
     *
     * @param entity application type to be validated
     * @return the database error message key if various rules were violated, otherwise null
     */
    public static String validateEntity(Object entity) {
        return Objects.isNull(entity) ? ErrorKey.invalid_entity : null;
    }

    // Error message keys
    public static class ErrorKey {
        public static final String empty = "empty";
        public static final String
                invalid_email = "invalid_email", invalid_entity = "invalid_entity",
                not_deletable_data_integrity = "not_deletable_data_integrity",
                not_updatable_data_integrity = "not_updatable_data_integrity",
                not_creatable_data_integrity = "not_creatable_data_integrity",
                not_equal = "not_equal", too_long = "too_long",
                too_short_name = "too_short_name", too_short_password = "too_short_password",
                wrong_pw = "wrong_pw";
    }
}
