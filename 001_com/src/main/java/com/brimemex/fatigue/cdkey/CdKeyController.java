package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;

/**
 * Enum singleton forwarding to one CdkeyImpl. The field is set at construction and never
 * reassigned here.
 */
public enum CdKeyController {

    INSTANCE;

    private CdkeyImpl controller = new CdkeyImpl();

    public void verifyCdkey(Context context, int appId, int channelId, String userId, String roleId, String verifyCode, IOpenCdkeyCetifyCallback callback) {
        if (controller != null) {
            controller.showCdkeyDialog(context, appId, channelId, userId, roleId, verifyCode, callback);
        }
    }

    /**
     * The flag only switches toast display in CdkeyImpl.
     */
    public void setDebugMode(boolean debugMode) {
        if (controller != null) {
            controller.setShowToast(debugMode);
        }
    }

}
