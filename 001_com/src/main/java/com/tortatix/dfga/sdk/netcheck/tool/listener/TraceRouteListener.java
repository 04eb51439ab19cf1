/*
 * The callbacks arrive on the thread that called run, in hop order.
 */
package com.tortatix.dfga.sdk.netcheck.tool.listener;

/**
 * Hears from {@link com.tortatix.dfga.sdk.netcheck.tool.TraceRouteRunner}: one line per hop, then
 * onFinish exactly once.
 */
public interface TraceRouteListener {

    void onLine(String line);

    void onFinish();
}
