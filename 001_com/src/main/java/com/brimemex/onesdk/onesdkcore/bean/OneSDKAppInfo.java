/*
 * A mutable bean of app and channel settings with a getter and setter per field; nothing is
 * checked, so values are exactly what callers set.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The game's app id and key, the channel id and the channel's login and pay scheme versions.
 */
public class OneSDKAppInfo {
    /**
     * Numeric ids default to 0 and strings to null until set, so an app or channel id of 0 can
     * mean it was never set.
     */
    private int appId;
    private String appKey;
    private int channelId;
    private String loginSchemeVersion;
    private String paySchemeVersion;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getLoginSchemeVersion() {
        return loginSchemeVersion;
    }

    public void setLoginSchemeVersion(String loginSchemeVersion) {
        this.loginSchemeVersion = loginSchemeVersion;
    }

    public String getPaySchemeVersion() {
        return paySchemeVersion;
    }

    public void setPaySchemeVersion(String paySchemeVersion) {
        this.paySchemeVersion = paySchemeVersion;
    }
}
