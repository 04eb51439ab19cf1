/*
 * A single-instance entry point that passes CD-key verification and the debug toggle on to one
 * CdkeyImpl held in a field. Each call first checks that field for null, so it does nothing when
 * the field is null.
 */
package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;

public enum CdKeyController {

    INSTANCE;

    private CdkeyImpl controller = new CdkeyImpl();

    public void verifyCdkey(Context context, int appId, int serverId, String appKey, String userId, String token, IOpenCdkeyCetifyCallback callback) {
        if (controller != null) {
            controller.showCdkeyDialog(context, appId, serverId, appKey, userId, token, callback);
        }
    }

    /**
     * The flag only reaches setShowToast on the implementation.
     */
    public void setDebugMode(boolean debugMode) {
        if (controller != null) {
            controller.setShowToast(debugMode);
        }
    }

}
