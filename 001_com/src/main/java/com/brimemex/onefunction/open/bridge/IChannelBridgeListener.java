package com.brimemex.onefunction.open.bridge;

/**
 * 渠道桥接调用的结果回调
 */
public interface IChannelBridgeListener {
}
