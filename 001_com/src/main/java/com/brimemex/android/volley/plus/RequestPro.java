/*
 * Base class for Volley requests whose form params are fixed at construction and whose parsed
 * result goes straight to one listener. Subclasses must still supply parseNetworkResponse.
 */
package com.brimemex.android.volley.plus;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * A Volley request that sends its params as a form (Volley's default body for getParams) and hands
 * the parsed answer to its listener. Subclasses parse the answer.
 */
public abstract class RequestPro<T> extends Request<T> {

    private final Map<String, String> params;

    private final Response.Listener<T> listener;

    public RequestPro(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread after a successful parse; listener must not be
        // null.
        listener.onResponse(response);
    }
}
