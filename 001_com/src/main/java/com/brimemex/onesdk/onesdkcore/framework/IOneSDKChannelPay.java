/*
 * Result of placing an order at the server: an extra string and the order id, or a code and
 * message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Answer of the order server.
 */
public interface IOneSDKChannelPay {
    void onOneSDKPayOrderSucceed(String extraOne, String orderId);

    void onOneSDKPayOrderFailed(int errorCode, String msg);
}
