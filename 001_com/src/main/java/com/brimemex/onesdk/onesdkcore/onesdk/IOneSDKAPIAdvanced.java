/*
 * The second game-facing API, handed out by OneSDKManagerAPI. It reports whether the game reached
 * its own server, and it reaches functions a channel adds by name.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

/**
 * The game-server login reports and the channel's own functions.
 */
public interface IOneSDKAPIAdvanced extends IProguard {

    void onesdkUploadGameLoginCorrect(String ipPort);

    void onesdkUploadGameLoginError(String ipPort, String code, String msg);

    boolean onesdkCommonIsSupportFunction(String functionName);

    /**
     * The listeners are varargs, so the game may pass none.
     */
    void onesdkCommonCallFunction(String functionName, OneSDKParam oneSDKParam, IOneSDKListener... oneSDKListener);
}
