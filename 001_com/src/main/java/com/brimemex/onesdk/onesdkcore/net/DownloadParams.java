/*
 * Holds the process-wide net mode and works out the base URL from it on every call.
 */
package com.brimemex.onesdk.onesdkcore.net;

/**
 * Which of the SDK's servers the requests go to. The channel picks the net mode at init; the
 * system property "onesdk.url" points them at another server (a test's or a local one).
 */
public final class DownloadParams {
    public static final String URL_PROPERTY = "onesdk.url";

    /**
     * MAINLAND_ONLINE until setNetMode runs.
     */
    private static NetMode sNetMode = NetMode.MAINLAND_ONLINE;

    private DownloadParams() {
    }

    public static void setNetMode(NetMode netMode) {
        sNetMode = netMode;
    }

    public static String getBaseUrl() {
        // Whenever the system property is set, it wins over the net mode's URL. With "onesdk.url"
        // unset, for example, the URL of MAINLAND_ONLINE is returned.
        return System.getProperty(URL_PROPERTY, sNetMode.baseUrl);
    }

    public enum NetMode {
        MAINLAND_ONLINE("https://onesdk.service.example");

        final String baseUrl;

        NetMode(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }
}
