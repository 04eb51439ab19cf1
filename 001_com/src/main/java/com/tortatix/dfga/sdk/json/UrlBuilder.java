/*
 * Builds a URL with a query string in the same way as QueryUrlBuilder, and holds two helpers: a
 * joiner for key=value strings and a callback adapter that parses a JSON response into
 * UploadResponse. Parameters are appended unencoded, joined by "&", in HashMap iteration order.
 */
package com.tortatix.dfga.sdk.json;

import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.event.ResultCallback;
import com.tortatix.dfga.sdk.model.UploadResponse;

import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("ALL")
public class UrlBuilder {

    private StringBuilder url;
    private HashMap<String, String> params;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public UrlBuilder addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // A repeated key keeps only its last value.
        params.put(key, value);
        return this;
    }

    public HashMap<String, String> getParams() {
        if (params == null) {
            return new HashMap<String, String>();
        }
        // Returns a copy, so edits to it do not change the builder.
        return new HashMap<String, String>(params);
    }

    public String build() {
        // With no params the base URL is returned unchanged, without a "?".
        if (params != null && params.size() > 0) {
            url.append("?");
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = params.get(key);
                url.append(key).append("=").append(value).append("&");
            }
            // Drops the trailing "&"; for the single param id=3 the result is base?id=3.
            return url.deleteCharAt(url.length() - 1).toString();
        }
        return url.toString();
    }

    /**
     * Accumulates key=value pairs, each followed by "&", with no base URL.
     */
    private static class ParamBuilder {

        private StringBuilder sb = new StringBuilder();

        ParamBuilder append(String key, String value) {
            sb.append(key).append("=").append(value).append("&");
            return this;
        }

        /**
         * Strips the trailing "&", so at least one append must come before this call.
         */
        String finish() {
            // With nothing appended, deleteCharAt(-1) throws StringIndexOutOfBoundsException.
            return sb.deleteCharAt(sb.length() - 1).toString();
        }

    }

    /**
     * Adapts a String result callback so that the wrapped callback receives UploadResponse
     * objects.
     */
    private static final class UploadResponseParser implements ResultCallback<String> {
        final ResultCallback<UploadResponse> callback;

        UploadResponseParser(ResultCallback<UploadResponse> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            // Parses the response into an UploadResponse before handing it to the callback. Errors pass
            // through unchanged.
            this.callback.onSuccess(JsonUtils.fromJson(result, UploadResponse.class));
        }

        @Override
        public void onFailure(Throwable throwable) {
            this.callback.onFailure(throwable);
        }
    }
}
