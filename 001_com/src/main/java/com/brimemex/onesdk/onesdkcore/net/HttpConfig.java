/*
 * Process-wide timeout kept in a static field. It starts at 10000 ms, and setTimeout stores any
 * int as given.
 */
package com.brimemex.onesdk.onesdkcore.net;

/**
 * Timeout of the SDK's server requests, in milliseconds; the channel sets it at init.
 */
public final class HttpConfig {
    private static int sTimeout = 10000;

    private HttpConfig() {
    }

    public static void setTimeout(int timeout) {
        sTimeout = timeout;
    }

    public static int getTimeout() {
        return sTimeout;
    }
}
