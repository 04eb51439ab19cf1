package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.event.ResultCallback;

/**
 * Forwards both outcomes unchanged to the callback given at construction.
 */
final class ApiClient$2 implements ResultCallback<String> {

    final ResultCallback<String> config;

    ApiClient$2(ResultCallback<String> configResponse) {
        this.config = configResponse;
    }

    @Override
    public void onSuccess(String s) {
        config.onSuccess(s);
    }

    @Override
    public void onFailure(Throwable throwable) {
        config.onFailure(throwable);
    }
}
