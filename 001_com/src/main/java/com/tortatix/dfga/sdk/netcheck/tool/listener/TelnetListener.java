/*
 * The callback pair for TelnetChecker; both calls arrive on the thread that ran check.
 */
package com.tortatix.dfga.sdk.netcheck.tool.listener;

/**
 * Hears from {@link com.tortatix.dfga.sdk.netcheck.tool.TelnetChecker}: onError with what kept the
 * probe from connecting at all, then onResult once at the end.
 */
public interface TelnetListener {

    /**
     * @param result each attempt's connect time ("3ms") or "timeout", joined by commas
     */
    void onResult(String result);

    /**
     * Called only when no address was given, and always followed by onResult with an empty string.
     */
    void onError(String error);
}
