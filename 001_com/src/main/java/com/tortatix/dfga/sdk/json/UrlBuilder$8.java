package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.event.ResultCallback;
import com.tortatix.dfga.sdk.model.UploadResponse;

final class UrlBuilder$8 implements ResultCallback<String> {
    final ResultCallback<UploadResponse> client;

    UrlBuilder$8(ResultCallback<UploadResponse> apiClient) {
        this.client = apiClient;
    }

    @Override
    public void onSuccess(String result) {
        // Parses the response into an UploadResponse before handing it to the client. Errors pass
        // through unchanged.
        this.client.onSuccess(JsonUtils.fromJson(result, UploadResponse.class));
    }

    @Override
    public void onFailure(Throwable throwable) {
        this.client.onFailure(throwable);
    }
}
