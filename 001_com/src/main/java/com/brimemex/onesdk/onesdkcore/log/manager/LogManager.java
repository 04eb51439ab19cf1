/*
 * Eager singleton. init switches the framework Log's debug flag on, and registerActivity keeps the
 * activity it is given, replacing any earlier one.
 */
package com.brimemex.onesdk.onesdkcore.log.manager;

import android.app.Activity;

import com.brimemex.framework.base.log.Log;

/**
 * Development logging, started once the player granted storage access: the SDK's debug log goes
 * on for the registered activity.
 */
public final class LogManager {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final LogManager sInstance = new LogManager();
    private Activity mActivity;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        Log.setDebug(true);
    }

    public void registerActivity(Activity activity) {
        mActivity = activity;
    }
}
