/*
 * Two strings read from JSON with getters only; either is null when absent, and checkUrl is not
 * validated here.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

import com.google.gson.annotations.Expose;

/**
 * The SDK's entry in the network check: the login URL that is checked, and the name the result
 * starts with.
 */
public class SdkConfig {

    @Expose
    private String checkUrl;
    @Expose
    private String name;

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getName() {
        return name;
    }
}
