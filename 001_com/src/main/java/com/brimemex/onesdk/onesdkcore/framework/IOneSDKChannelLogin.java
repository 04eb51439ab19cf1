/*
 * Result of the server sign-in: an extra string on success, or a code and message on failure.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Answer of the sign-in server.
 */
public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String extraOne);

    void onOneSDKChannelLoginFailed(int errorCode, String msg);
}
