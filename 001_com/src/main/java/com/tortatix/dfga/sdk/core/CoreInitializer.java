/*
 * Singleton reached through a holder class. init gives the crash handler its context and then
 * starts the event dispatcher, in that order.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;

import com.tortatix.dfga.sdk.dispatch.EventDispatcher;

/**
 * First-init work of the SDK: the crash handler and the event queue.
 */
public class CoreInitializer {

    private CoreInitializer() {
    }

    public static CoreInitializer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Nothing here stops repeated calls, so callers should run it once.
     */
    public void init(Context context) {
        CrashHandler.getInstance().setContext(context);
        EventDispatcher.getInstance().start();
    }

    private static class Holder {
        private static final CoreInitializer INSTANCE = new CoreInitializer();
    }
}
