/*
 * Volley request that posts a signed form-parameter map and parses the JSON reply into a given
 * class with Gson. Instances come only from TipRequestBuilder, which TipRequestQueue fills with
 * the URL, RequestCommon body, sign, listeners and response type. build() rejects any missing
 * piece and merges the body map with a "sign" entry into the parameters handed to RequestPro. An
 * empty reply body becomes a VolleyError with an empty message rather than a null result. The
 * delay between the reply's sent and received header timestamps is logged for each response.
 */
package com.brimemex.userterm.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.android.volley.plus.RequestPro;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.fatigue.util.Logger;
import com.google.gson.Gson;
import com.brimemex.fatigue.bean.RequestCommon;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TipGsonRequest<T> extends RequestPro<T> {

    private Class<T> responseClass;

    private TipGsonRequest(int method, String url, Map<String, String> params,
                           Response.Listener<T> listener, Response.ErrorListener errorListener,
                           Class<T> responseClass) {
        super(method, url, params, listener, errorListener);
        this.responseClass = responseClass;
    }

    @Override
    protected VolleyError parseNetworkError(final VolleyError error) {

        // Only an error whose message is exactly "" is replaced by a bare VolleyError with a null
        // message; a null or non-empty message goes to the parent.
        if (error.getMessage() != null && "".equals(error.getMessage())) {
            return new VolleyError();
        } else {
            return super.parseNetworkError(error);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse;
        try {
            // The charset comes from the Content-Type header; Volley's HttpHeaderParser falls back
            // to ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            logDelay(response);

            Logger.debug("UserTerm Request", "jsonString=" + jsonString);
            // An empty body is reported as an error, because Gson would otherwise return null for
            // it.
            if (TextUtils.isEmpty(jsonString)) {
                resultResponse = Response.error(new VolleyError(""));
            } else {
                // Only an unsupported charset is caught here; Gson's exceptions for malformed JSON
                // leave this method.
                T result = new Gson().fromJson(jsonString, responseClass);
                resultResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            resultResponse = Response.error(new ParseError(e));
        }
        return resultResponse;
    }

    private void logDelay(NetworkResponse response) {
        try {
            // Without both headers sentMillis stays 0, so the logged figure is the current time
            // cast to int, not a round trip.
            long sentMillis = 0;
            long receivedMillis = System.currentTimeMillis();
            if (response.headers != null && response.headers.containsKey("X-Android-Sent-Millis")
                    && response.headers.containsKey("X-Android-Received-Millis")) {
                String receiveTime = response.headers.get("X-Android-Received-Millis");
                String sentTime = response.headers.get("X-Android-Sent-Millis");
                if (receiveTime != null && sentTime != null) {
                    receivedMillis = Long.parseLong(receiveTime);
                    sentMillis = Long.parseLong(sentTime);
                }
            }
            int delay = (int) (receivedMillis - sentMillis);
            Logger.debug("UserTerm Request", "delay = " + delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for the builder's values, read only by build().
     */
    private static class RequestParams<T> {
        /**
         * No builder setter changes it.
         */
        private int method = Request.Method.POST;
        private String url;
        private String sign;
        private Response.Listener<T> successListener;
        private Response.ErrorListener errorListener;
        private Class<T> responseClass;
        private RequestCommon requestBody;
    }

    static class TipRequestBuilder<T> {
        private RequestParams<T> params;

        TipRequestBuilder() {
            params = new RequestParams<T>();
        }

        TipRequestBuilder<T> setResponseClass(Class<T> responseClass) {
            params.responseClass = responseClass;
            return this;
        }

        TipRequestBuilder<T> setUrl(String url) {
            params.url = url;
            return this;
        }

        TipRequestBuilder<T> setSign(String sign) {
            params.sign = sign;
            return this;
        }

        TipRequestBuilder<T> setSuccessListener(Response.Listener<T> successListener) {
            params.successListener = successListener;
            return this;
        }

        TipRequestBuilder<T> setErrorListener(Response.ErrorListener errorListener) {
            params.errorListener = errorListener;
            return this;
        }

        TipRequestBuilder<T> setRequestBody(RequestCommon requestBody) {
            params.requestBody = requestBody;
            return this;
        }

        /**
         * Checks run in a fixed order and the first missing value is the one reported.
         */
        TipGsonRequest<T> build() {
            if (TextUtils.isEmpty(params.url)) {
                throw new IllegalArgumentException("url not set");
            }

            if (TextUtils.isEmpty(params.sign)) {
                throw new IllegalArgumentException("sign not set");
            }

            if (params.successListener == null) {
                throw new IllegalArgumentException("successListener not set");
            }

            if (params.errorListener == null) {
                throw new IllegalArgumentException("errorListener not set");
            }

            if (params.responseClass == null) {
                throw new IllegalArgumentException("responseClass not set");
            }

            if (params.requestBody == null) {
                throw new IllegalArgumentException("requestBody not set");
            }

            Map<String, String> reqParams = new HashMap<>(11);

            reqParams.putAll(params.requestBody.getMap());
            // Put after the body map, so "sign" always holds the computed signature even if the
            // body map had that key.
            reqParams.put("sign", params.sign);
            return new TipGsonRequest<>(params.method, params.url,
                    reqParams, params.successListener, params.errorListener, params.responseClass);
        }
    }
}
