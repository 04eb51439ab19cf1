package com.brimemex.onefunction.open.bridge;

/**
 * 渠道桥接调用的参数
 */
public class ChannelBridgeParam {
}
