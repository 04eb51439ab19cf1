/*
 * Three URL strings with getters only; each is null when it is absent from the JSON, and nothing
 * here checks that it is a URL.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

import com.google.gson.annotations.Expose;

/**
 * A game's update URLs (up to three; an empty one is skipped).
 */
public class GameUpdateCfgBean {

    @Expose
    private String firstUrl;
    @Expose
    private String secondUrl;
    @Expose
    private String thirdUrl;

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }
}
