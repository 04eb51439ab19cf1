// Stand-in for the channel SDK's billing: one group of pay channels with its config block.
package com.baidu.platformsdk.pay.channel;

import org.json.JSONObject;

import java.util.List;

public class ChannelRegistry {
    private final List<PayChannel<?>> channels;
    private final JSONObject config;

    public ChannelRegistry(List<PayChannel<?>> channels, JSONObject config) {
        this.channels = channels;
        this.config = config;
    }

    public List<PayChannel<?>> getChannels() {
        return channels;
    }

    public JSONObject getConfig() {
        return config;
    }
}
