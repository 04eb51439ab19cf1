/*
 * Immutable config entry: the key, its text value and whether it is required, all set once in the
 * constructor.
 */
package com.brimemex.onesdk.onesdkcore.param;

/**
 * One key of the channel config file, with its text value.
 */
public class Param {
    private final String key;
    private final String value;
    private final boolean required;

    public Param(String key, String value, boolean required) {
        this.key = key;
        this.value = value;
        this.required = required;
    }

    public String getStringValue() {
        return value;
    }

    /**
     * Throws NumberFormatException when the value is not a whole number.
     */
    public int getIntValue() {
        // Surrounding spaces are ignored: " 30 " gives 30, while "3.5" or "" throws; a null value
        // fails with NullPointerException at trim.
        return Integer.parseInt(value.trim());
    }
}
