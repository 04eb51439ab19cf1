/*
 * Unchecked exception carrying only a message, so pay can throw it without callers declaring it.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

/**
 * A pay was started without app info, account or valid order params.
 */
public class PayException extends RuntimeException {
    public PayException(String message) {
        super(message);
    }
}
