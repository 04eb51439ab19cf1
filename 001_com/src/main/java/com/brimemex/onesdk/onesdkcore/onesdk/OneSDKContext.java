/*
 * Process-wide holder of one activity. Only classes in this package can set it, and reads before
 * it is set return null.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * The game's activity, as OneSDKManagerAPI.initOneSDKAPI hands it in. The core reads it when its
 * singleton is built, so it must be set first.
 */
public final class OneSDKContext {
    private static Activity sGameActivity;

    private OneSDKContext() {
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }

    static void setGameActivity(Activity activity) {
        sGameActivity = activity;
    }
}
