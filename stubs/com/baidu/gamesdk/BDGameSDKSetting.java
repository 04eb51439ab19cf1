// Stand-in for the channel's game SDK: its init setting (the game's id and key on the channel,
// server environment, screen orientation), kept as given.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public int appId;
    public String appKey;
    public Domain domain;
    public Orientation orientation;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public enum Domain {
        RELEASE
    }

    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }
}
