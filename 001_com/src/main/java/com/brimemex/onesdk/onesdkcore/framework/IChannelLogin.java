/*
 * Callbacks for a login: three outcomes for the channel's own login, then success or a coded
 * failure at the server.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The two stages of a login: the channel's own login, then the sign-in at the SDK's server.
 */
public interface IChannelLogin {
    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int errorCode, String msg);

    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginFail(int errorCode, String msg);

    void onCommonChannelLoginCancelled();
}
