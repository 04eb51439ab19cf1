/*
 * Accumulates query parameters and appends them, URL-encoded, to a base URL.
 */
package com.tortatix.dfga.sdk.event;

import java.net.URLEncoder;
import java.util.HashMap;

public class UrlBuilder {
    private StringBuilder url;
    /**
     * Created lazily on the first addParam. Being a HashMap, it gives no fixed parameter order,
     * and a repeated key keeps the last value.
     */
    private HashMap<String, String> params;

    public UrlBuilder(String base) {
        this.url = new StringBuilder(base);
    }

    public UrlBuilder addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Appends to the stored builder itself, so with parameters present a second call appends the
     * query again. Without parameters it can be called any number of times.
     */
    public String build() {
        if (params != null && params.size() > 0) {
            url.append("?");
            for (String key : params.keySet()) {
                // Only values are encoded, using the platform default charset of the one-argument
                // URLEncoder.encode. For aid 5 and tid 7 the result is base?aid=5&tid=7 in either
                // order, after the trailing '&' is removed.
                url.append(key).append("=").append(URLEncoder.encode(params.get(key))).append("&");
            }
            url.deleteCharAt(url.length() - 1);
            return url.toString();
        }

        return url.toString();
    }

}
