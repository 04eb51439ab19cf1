/*
 * An immutable pair of net mode and locale, built through the nested Builder. The Builder's
 * constructor requires the net mode, while the locale stays MAINLAND unless localeMode is called.
 * build copies the Builder's current values, so later changes to the Builder leave configs already
 * built as they were.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

/**
 * The channel's environment: which servers (net mode) and which language.
 */
public class OneSDKDevConfig {
    private final DownloadParams.NetMode netMode;
    private final OneSDKLocalConfig.LocaleMode localeMode;

    private OneSDKDevConfig(Builder builder) {
        netMode = builder.netMode;
        localeMode = builder.localeMode;
    }

    public DownloadParams.NetMode getNetMode() {
        return netMode;
    }

    public static class Builder {
        private final DownloadParams.NetMode netMode;
        private OneSDKLocalConfig.LocaleMode localeMode = OneSDKLocalConfig.LocaleMode.MAINLAND;

        public Builder(DownloadParams.NetMode netMode) {
            this.netMode = netMode;
        }

        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            this.localeMode = localeMode;
            // Returns the same Builder so the calls chain.
            return this;
        }

        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(this);
        }
    }
}
