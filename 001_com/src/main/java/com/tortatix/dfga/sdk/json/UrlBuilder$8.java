package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.bean.EventBean;

final class UrlBuilder$8 implements StringResultListener<String> {
    final ApiClient client;

    UrlBuilder$8(ApiClient apiClient) {
        this.client = apiClient;
    }

    @Override
    public void onSuccess(String result) {
        // Parses the response into an EventBean before handing it to the client. Errors pass
        // through unchanged.
        this.client.onResult((EventBean) ResultListener.fromJson(result, EventBean.class));
    }

    @Override
    public void onError(Throwable throwable) {
        this.client.onError(throwable);
    }
}
