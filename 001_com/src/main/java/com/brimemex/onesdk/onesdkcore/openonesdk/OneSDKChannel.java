/*
 * Plain value holder filled through its setters; ChannelsReader.getChannel returns this type.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Names of the app's channel: the analytics name, the channel's name and its description.
 */
public class OneSDKChannel {
    /**
     * Each of the three names is null until its setter runs.
     */
    private String biName;
    private String channelName;
    private String channelDesc;

    public void setBiName(String biName) {
        this.biName = biName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }
}
