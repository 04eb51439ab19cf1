/*
 * A mutable holder that a channel fills and passes to onesdkUploadChannelUserInfo in
 * OneSDKChannelBase, which forwards it to the core. Fields that were never set read as null, false
 * and 0. An age of 0 therefore looks the same as an age that was never set.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * What the channel knows of its signed-in player: uid and real-name state.
 */
public class OneSDKChannelUserInfo {
    private String channelUid;
    private boolean realNameAuth;
    private int age;
    private boolean adult;

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(boolean realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }
}
