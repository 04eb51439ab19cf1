package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.model.ConfigResponse;

/**
 * Forwards both outcomes unchanged to the ConfigResponse given at construction.
 */
final class ApiClient$2 implements ResultListener<String> {

    final ConfigResponse config;

    ApiClient$2(ConfigResponse configResponse) {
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
