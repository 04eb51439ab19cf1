/*
 * Immutable result of one URL check: all three values are set once in the constructor and can only
 * be read through the getters.
 */
package com.tortatix.dfga.sdk.bean;

/**
 * One checked update URL: its addresses and the MD5 of its content ("" when the run is invalid).
 */
public class CheckResult2 {

    private final String url;
    private final String ips;
    private final String md5;

    public CheckResult2(String url, String ips, String md5) {
        this.url = url;
        this.ips = ips;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getIps() {
        return ips;
    }

    public String getMd5() {
        return md5;
    }
}
