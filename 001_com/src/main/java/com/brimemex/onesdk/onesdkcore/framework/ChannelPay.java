/*
 * Package-private base for a channel's pay callbacks, adding the two hooks the core itself drives.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The core's side of one pay: it learns the server's order id, and hears when the server refused
 * the order.
 */
abstract class ChannelPay implements IChannelPay {

    abstract void setOrderId(String orderId);

    abstract void onOneSDKPayOrderFailed(int errorCode, String msg);
}
