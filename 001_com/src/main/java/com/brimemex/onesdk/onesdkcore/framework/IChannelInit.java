/*
 * Callbacks a channel calls once its SDK init finishes, either way.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's answer to its SDK's init.
 */
public interface IChannelInit {
    void onChannelInitSucceed();

    void onChannelInitFail(String message);
}
