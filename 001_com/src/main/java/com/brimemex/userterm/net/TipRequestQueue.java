/*
 * Wraps one Volley RequestQueue per instance and prepares each outgoing tip request. enqueue
 * stamps the RequestCommon with the current time and a JSON device description, signs the
 * resulting map with RequestSigner, builds a TipGsonRequest and adds it to the queue. The
 * timestamp and device must be set before signing so that the sign covers them. BaseTipRequest
 * calls stop once it has its answer.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.userterm.JsonUtils;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;

import javax.net.ssl.SSLSocketFactory;

class TipRequestQueue {
    private RequestQueue requestQueue;
    private Context context;

    TipRequestQueue(Context context) {
        // Only the application context is kept, so the queue does not hold on to an Activity.
        this.context = context.getApplicationContext();
        // Volley.newRequestQueue starts the queue's threads; the HurlStack uses the default SSL
        // socket factory.
        requestQueue = Volley.newRequestQueue(
                this.context,
                new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault()));
    }

    <T> void enqueue(String url, RequestCommon request, String appKey, Class<T> responseClass,
                         Response.Listener<T> successListener, Response.ErrorListener errorListener) {

        // Mutates the caller's RequestCommon, so each send gets a fresh timestamp and therefore a
        // fresh sign.
        request.setTimestamp(String.valueOf(System.currentTimeMillis()));
        attachDevice(request);

        String sign = buildSign(request, appKey);

        TipGsonRequest<T> gsonRequest = new TipGsonRequest.TipRequestBuilder<T>()
                .setUrl(url)
                .setRequestBody(request)
                .setSign(sign)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .setResponseClass(responseClass)
                .build();

        // 超时 2000ms，不重试
        RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 0, 1f);
        // 2000 ms timeout with zero retries, so the request makes one attempt and the 1f backoff
        // multiplier is never applied.
        gsonRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(gsonRequest);
    }

    private String buildSign(RequestCommon request, String appKey) {
        return RequestSigner.buildSignature(appKey, request.getMap());
    }

    private void attachDevice(RequestCommon request) {
        String deviceId = DeviceInfo.getDeviceUuid(context);
        Device device = new Device();
        device.setNdid(deviceId);
        device.setSdkVersion("1.9.5");
        // The device is stored as a JSON string inside the body, so it is signed like any other
        // field.
        request.setDevice(JsonUtils.toJson(device, Device.class));
    }

    public void stop() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
