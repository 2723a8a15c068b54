/*
 * Collects field validation errors; add keeps only entries whose fieldname and message are both
 * non-null, so callers can pass a validation result unconditionally and a null message (success)
 * is dropped. The private CustomError constructor limits errors to the two nested subclasses, each
 * of which fixes the unacceptable flag. Validator.validate fails only if an unacceptable error is
 * present.
 */
package com.prineno.hotel.server.data.service.util;

import java.util.ArrayList;

public class ErrorList {
    private ArrayList<CustomError> errors;

    public ErrorList() {
        errors = new ArrayList<>();
    }

    /**
     * Returns false when the error is dropped; identical errors are not filtered and can appear
     * more than once.
     */
    public boolean add(CustomError error) {
        if (error.isError()) {
            return errors.add(error);
        }
        return false;
    }

    public ArrayList<CustomError> getErrors() {
        // Returns the internal list itself, so changes made by the caller change this ErrorList.
        return errors;
    }

    public abstract static class CustomError {

        private String fieldname;
        private String errorMessage;
        private boolean isUnacceptable;
        private boolean errorMessageIsDatabaseKey;

        /**
         * Private, so only classes nested in ErrorList can subclass it.
         */
        private CustomError(String fieldname, String errorMessage, boolean errorMessageIsDatabaseKey,
                            boolean makesEntityUnacceptable) {
            this.fieldname = fieldname;
            this.errorMessage = errorMessage;
            this.errorMessageIsDatabaseKey = errorMessageIsDatabaseKey;
            this.isUnacceptable = makesEntityUnacceptable;
        }

        public boolean isError() {
            return this.fieldname != null && errorMessage != null;
        }

        public boolean isUnacceptable() {
            return isUnacceptable;
        }

        /**
         * When true, Validator passes the message through its TranslationProvider as a lookup key;
         * when false, the message is used as written.
         */
        public boolean errorMessageIsDatabaseKey() {
            return this.errorMessageIsDatabaseKey;
        }

        public String getFieldname() {
            return fieldname;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class InAcceptableError extends CustomError {
        public InAcceptableError(String fieldname, String errorMessage, boolean errorMessageIsDatabaseKey) {
            super(fieldname, errorMessage, errorMessageIsDatabaseKey, true);
        }
    }

    public static class AcceptableError extends CustomError {
        public AcceptableError(String fieldname, String errorMessage, boolean errorMessageIsDatabaseKey) {
            super(fieldname, errorMessage, errorMessageIsDatabaseKey, false);
        }
    }
}
