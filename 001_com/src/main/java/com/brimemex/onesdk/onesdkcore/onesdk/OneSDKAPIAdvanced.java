/*
 * Implements the advanced API and keeps no state. The two game-server login reports go to the
 * analytics singleton. The custom-function calls go to the core, which holds the channel.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

final class OneSDKAPIAdvanced implements IOneSDKAPIAdvanced {

    @Override
    public void onesdkUploadGameLoginCorrect(String ipPort) {
        // The ip and port string is passed on as given.
        OneSDKAnalyticsAPI.getInstance().uploadGameLoginCorrect(ipPort);
    }

    @Override
    public void onesdkUploadGameLoginError(String ipPort, String code, String msg) {
        OneSDKAnalyticsAPI.getInstance().uploadGameLoginError(ipPort, code, msg);
    }

    @Override
    public boolean onesdkCommonIsSupportFunction(String functionName) {
        // The answer comes from the core, which holds the channel.
        return OneSDKCoreManager.getInstance().isCommonFunctionSupported(functionName);
    }

    @Override
    public void onesdkCommonCallFunction(String functionName, OneSDKParam oneSDKParam, IOneSDKListener... oneSDKListener) {
        // The listener array is forwarded as is; it is empty when the game passed none.
        OneSDKCoreManager.getInstance().callCommonFunction(functionName, oneSDKParam, oneSDKListener);
    }
}
