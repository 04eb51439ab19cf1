/*
 * Enum singleton that builds both API objects once and returns the same instances on every call.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * The SDK's front door. initOneSDKAPI must come first: it hands in the game's activity, which the
 * core reads when it is first used.
 */
public enum OneSDKManagerAPI {
    INSTANCE;

    private final IOneSDKAPI mOneSDKAPI = new OneSDKAPI();
    private final IOneSDKAPIAdvanced mOneSDKAPIAdvanced = new OneSDKAPIAdvanced();

    public void initOneSDKAPI(Activity activity) {
        OneSDKContext.setGameActivity(activity);
    }

    public IOneSDKAPI getOneSDKAPI() {
        return mOneSDKAPI;
    }

    public Object getOneSDKAPI(OneSDKAPIType type) {
        // Any type other than AdvancedAPI, including null, gets the basic API. The Object return
        // type means the caller must cast the result.
        return type == OneSDKAPIType.AdvancedAPI ? mOneSDKAPIAdvanced : mOneSDKAPI;
    }

    public IOneSDKAPIAdvanced getOneSDKAPIAdvanced() {
        return mOneSDKAPIAdvanced;
    }
}
