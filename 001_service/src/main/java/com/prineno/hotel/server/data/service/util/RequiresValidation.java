package com.prineno.hotel.server.data.service.util;

/**
 * Implementations append their findings to the shared errorList. Validator calls check on each
 * object in argument order.
 */
public interface RequiresValidation {
    /**
     * Contains various checks for the current implementation.
     *
     * @see Validator
     */
    void check(ErrorList errorList);
}
