/*
 * Unchecked, so init can throw it without callers declaring it; it carries only a message.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

/**
 * Init was called without what it needs (activity, callbacks, app id, key or channel).
 */
public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
