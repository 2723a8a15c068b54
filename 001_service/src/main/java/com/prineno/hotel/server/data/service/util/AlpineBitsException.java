/*
 * Checked exception that carries a message plus an optional numeric code and type. Both default to
 * -1, which the isSet methods treat as unset; the string getters then return "-1".
 */
package com.prineno.hotel.server.data.service.util;

public class AlpineBitsException extends Exception {
    private static final int NOT_SET = -1;

    /**
     * An explicit -1 passed to the three-argument constructor is indistinguishable from an unset
     * value.
     */
    private int code = NOT_SET;
    private int type = NOT_SET;

    public AlpineBitsException(String msg, int code, int type) {
        super(msg);
        this.code = code;
        this.type = type;
    }
    public AlpineBitsException(String msg) {
        super(msg);
    }

    public String getCodeAsString() {
        return String.valueOf(this.code);
    }

    public String getTypeAsString() {
        return String.valueOf(this.type);
    }

    public boolean isSetCode() {
        return code != NOT_SET;
    }
    public boolean isSetType() {
        return type != NOT_SET;
    }
}
