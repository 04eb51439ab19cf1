/*
 * Builds a URL by appending the collected parameters as a query string. Keys and values go in
 * unencoded as key=value pairs joined by "&", in HashMap iteration order, which is unspecified.
 */
package com.tortatix.dfga.sdk.json;

import java.util.HashMap;
import java.util.Iterator;

public class QueryUrlBuilder {

    private StringBuilder url;
    private HashMap<String, String> params;

    public QueryUrlBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public QueryUrlBuilder addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Adding a key again replaces its earlier value.
        params.put(key, value);
        return this;
    }

    public HashMap<String, String> getParams() {
        if (params == null) {
            return new HashMap<String, String>();
        }
        // Returns a copy, so changes to it do not reach the builder.
        return new HashMap<String, String>(params);
    }

    public String build() {
        if (params != null && params.size() > 0) {
            url.append("?");
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = params.get(key);
                url.append(key).append("=").append(value).append("&");
            }
            // Removes the "&" after the last pair; with params a=1 and b=2 the result is
            // base?a=1&b=2 or base?b=2&a=1.
            return url.deleteCharAt(url.length() - 1).toString();
        }
        return url.toString();
    }
}
