/*
 * Callbacks a channel reports its logout through: success, or failure with a message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogout {
    void onChannelLogoutSucceed();

    void onChannelLogoutFail(String message);
}
