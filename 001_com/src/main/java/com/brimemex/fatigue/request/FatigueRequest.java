/*
 * A Volley request, built on RequestPro, that sends the signed parameter map and turns the
 * response body into responseClass with Gson. Instances come only from RequestBuilder. The builder
 * checks that each required field is set, copies the RequestCommon map and adds "sign". Parsing
 * logs the body and the latency, and treats an empty body as an error.
 */
package com.brimemex.fatigue.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.android.volley.plus.RequestPro;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.Logger;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FatigueRequest<T> extends RequestPro<T> {

    /**
     * The type Gson builds from the response JSON. It is supplied through the builder.
     */
    private Class<T> responseClass;

    private FatigueRequest(int method, String url, Map<String,String> request, Response.Listener<T> successListener, Response.ErrorListener errorListener,Class<T> responseClass) {
        super(method, url , request, successListener, errorListener);
        this.responseClass = responseClass;
    }

    /**
     * A network error whose message is exactly the empty string is replaced by a new VolleyError
     * with no message. Any other error, including one with a null message, is passed to the
     * superclass.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError e) {
        if (e.getMessage() != null && "".equals(e.getMessage())) {
            return new VolleyError();
        }
        return super.parseNetworkError(e);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            logNetworkDelay(response);

            Logger.debug("FatiguePlatform Request", "jsonString=" + json);

            // An empty body is reported as an error with an empty message, instead of being handed
            // to Gson.
            if (TextUtils.isEmpty(json)) {
                return Response.error(new VolleyError(""));
            }

            Gson gson = new Gson();
            // Only UnsupportedEncodingException is caught below, so an exception thrown by Gson
            // while parsing leaves this method.
            T dataResponse = gson.fromJson(json, responseClass);
            // The cache entry is taken from the response headers, so Volley caching follows what
            // the server sends.
            result = Response.success(dataResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        
        return result;
    }

    /**
     * Uses the sent and received millisecond headers when both are present. For example, sent 1000
     * and received 1250 log "delay = 250". Any exception, such as a header that does not parse as
     * a number, is caught and printed, so this logging never fails the response.
     */
    private void logNetworkDelay(NetworkResponse response) {
        try {
            long receivedTime = System.currentTimeMillis();
            long sentTime = 0L;
            if (response.headers != null
                    && response.headers.containsKey("X-Android-Sent-Millis")
                    && response.headers.containsKey("X-Android-Received-Millis")) {
                String receivedMillis = response.headers.get("X-Android-Received-Millis");
                String sentMillis = response.headers.get("X-Android-Sent-Millis");
                if (receivedMillis != null && sentMillis != null) {
                    receivedTime = Long.parseLong(receivedMillis);
                    sentTime = Long.parseLong(sentMillis);
                }
            }

            int requestLatency = (int) (receivedTime - sentTime);
            Logger.debug("FatiguePlatform Request", "delay = " + requestLatency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   public static class RequestBuilder<T> {

        /**
         * Each builder holds one config; the setters fill it and build reads it.
         */
        private RequestConfig<T> config = new RequestConfig<T>();

        public RequestBuilder<T> setResponseClass(Class<T> responseClass) {
            config.responseClass = responseClass;
            return this;
        }

        public RequestBuilder<T> setUrl(String url) {
           config.url = url;
           return this;
        }

        public RequestBuilder<T> setSign(String sign) {
           config.sign = sign;
           return this;
        }

        public RequestBuilder<T> setSuccessListener(Response.Listener<T> successListener) {
           config.successListener = successListener;
           return this;
        }
       
       public RequestBuilder<T> setErrorListener(Response.ErrorListener errorListener) {
           config.errorListener = errorListener;
           return this;
       }
       
       public RequestBuilder<T> setRequestBody(RequestCommon requestBody) {
           config.requestBody = requestBody;
           return this;
       }

        /**
         * The required fields are checked in this order, and the first one found missing throws
         * IllegalArgumentException.
         */
        public FatigueRequest<T> build() {
            if (TextUtils.isEmpty(config.url)) {
                throw new IllegalArgumentException("url not set");
            }
            if (TextUtils.isEmpty(config.sign)) {
                throw new IllegalArgumentException("sign not set");
            }
            if (config.successListener == null) {
                throw new IllegalArgumentException("successListener not set");
            }
          if (config.errorListener == null) {
              throw new IllegalArgumentException("errorListener not set");
          }
            if (config.responseClass == null) {
                throw new IllegalArgumentException("responseClass not set");
            }
          if (config.requestBody == null) {
              throw new IllegalArgumentException("requestBody not set");
          }

            // The body map is copied so that "sign" is added to the copy and not to the caller's
            // RequestCommon. If the map already has a "sign" key, that value is replaced.
            Map<String,String> params = new HashMap<String, String>(11);
            params.putAll(config.requestBody.getMap());
            params.put("sign", config.sign);
            return new FatigueRequest<T>(config.method, config.url, params, config.successListener, config.errorListener, config.responseClass);
        }
    }
    
    /**
     * method defaults to POST, and no builder setter changes it.
     */
    private static class RequestConfig<T> {
        private String url;
        private String sign;
        private Response.Listener<T> successListener;
        private Response.ErrorListener errorListener;
        private RequestCommon requestBody;
        // Volley request method code (POST)
        private int method = Request.Method.POST;
        private Class<T> responseClass;
    }
}
