/*
 * Stores the application context, never an activity, in a volatile static so any thread sees it
 * once init has run. getContext returns null before that, and init(null) leaves the stored context
 * as it was.
 */
package com.tortatix.dfga.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Keeps the application context handed to initAppInfo, for the parts of the SDK that are not given
 * one.
 */
public class AppContext {

    private static volatile Context context;

    private static final AppContext INSTANCE = new AppContext();

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Exceptions are logged rather than passed on, including the one Android throws for a
        // receiver that is not registered.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }
}
