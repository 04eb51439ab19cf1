/*
 * Single-method callback through which a channel's custom functions answer.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Answer of a channel's own function: a code and a message (JSON for data).
 */
public interface IOneSDKListener {
    void onOneSDKListenerCallBack(int code, String msg);
}
