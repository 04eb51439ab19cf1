package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.model.ConfigResponse;

/**
 * Forwards both outcomes unchanged to the ConfigResponse given at construction.
 */
final class UrlBuilder$2 implements StringResultListener<String> {
    final ConfigResponse config;

    UrlBuilder$2(ConfigResponse configResponse) {
        this.config = configResponse;
    }

    @Override
    public void onSuccess(String s) {
        config.onSuccess(s);
    }

    @Override
    public void onError(Throwable throwable) {
        config.onError(throwable);
    }
}
