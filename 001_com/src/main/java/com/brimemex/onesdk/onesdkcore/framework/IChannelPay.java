/*
 * The order step reports only success here; the channel's pay step reports success, cancel, or a
 * coded failure.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's answers to its SDK's pay.
 */
public interface IChannelPay {
    void onOneSDKPayOrderSucceed();

    void onCommonChannelPaySucceed();

    void onCommonChannelPayCancelled();

    void onCommonChannelPayFail(int errorCode, String msg);
}
