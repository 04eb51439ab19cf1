/*
 * Base for one-shot tip requests. A subclass supplies the request body and the handlers for the
 * parsed response and for errors. The constructor creates a private TipRequestQueue, execute sends
 * through it, and the queue is stopped right after the first response or error is handled. Each
 * instance is therefore meant to run once.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.bean.RequestCommon;

public abstract class BaseTipRequest<T> {
    private static final String tag = BaseTipRequest.class.getSimpleName();

    private Class<T> responseClass;

    private String url;
    private String appKey;

    private TipRequestQueue queue;

    public BaseTipRequest(Context context, String appKey, String url, Class<T> responseClass) {
        this.appKey = appKey;
        this.url = url;
        this.responseClass = responseClass;
        // Every request instance gets its own queue, which stopRequests later shuts down.
        queue = new TipRequestQueue(context);
    }

    public abstract RequestCommon getRequest();

    protected abstract void handleResponse(T response);

    protected abstract void handleError(VolleyError error);

    private void send() {
        queue.enqueue(url, getRequest(), appKey, responseClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                handleResponse(response);
                // Stopping after the handler runs tears down this instance's queue once its single
                // request has finished.
                stopRequests();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error may be null; only the logging is guarded, and handleError still
                // receives the value as is.
                if (error != null) {
                    if (error.networkResponse != null) {
                        Logger.debug(tag, "statusCode = " + error.networkResponse.statusCode);
                    }
                    Logger.debug(tag, "volleyErrorCode = " + ErrorCodeMapper.toErrorCode(error) + ", volleyError = " + error.getMessage());
                }
                handleError(error);
                stopRequests();
            }
        });
    }

    public void execute() {
        send();
    }

    void stopRequests() {
        if (queue != null) {
            queue.stop();
        }
    }
}
