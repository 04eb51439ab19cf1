/*
 * Base sender that owns a Volley queue on the application context. It stamps "timestamp", fills
 * the platform and device fields, signs with LegacyRequestSigner and queues a FatigueRequest with
 * a 10-second timeout and no retries. Subclasses override fillCommonParams and buildSign; send
 * calls them in a fixed order, so their output is part of the signed map.
 */
package com.brimemex.fatigue.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.LegacyRequestSigner;

import javax.net.ssl.SSLSocketFactory;

public class RequestSender
{

    protected Context context;

    /**
     * The time limit in milliseconds for each request queued by send.
     */
    private int timeoutMs = 10 * 1000;

    protected RequestQueue requestQueue;

    public RequestSender(Context context)
    {
        // Keeps the application context, which lives as long as the app, rather than the Context
        // that was passed in.
        this.context = context.getApplicationContext();
        // A HurlStack with no URL rewriter and the platform's default SSL socket factory.
        HurlStack stack = new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault());
        // Volley.newRequestQueue starts the queue, so requests can be added right away.
        requestQueue = Volley.newRequestQueue(this.context, stack);
    }

    public <T> void send(String url, RequestCommon parameter, String secret, Class<T> responseClass, Response.Listener<T> successListener, Response.ErrorListener errorListener)
    {
        // Timestamp and common parameters must be set before signing, because the sign covers the
        // whole map. Keys added after buildSign are sent unsigned.
        parameter.setTimestamp(String.valueOf(System.currentTimeMillis()));
        fillCommonParams(parameter);
        String sign = buildSign(parameter, secret);
        FatigueRequest<T> request = new FatigueRequest.RequestBuilder<T>()
            .setUrl(url)
            .setRequestBody(parameter)
            .setSign(sign)
            .setSuccessListener(successListener)
            .setErrorListener(errorListener)
            .setResponseClass(responseClass)
            .build();
        // With zero retries, a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0F));
        requestQueue.add(request);
    }

    protected String buildSign(RequestCommon commonRequest, String secret) {
        return LegacyRequestSigner.sign(secret, commonRequest.getMap());
    }

    protected void fillCommonParams(RequestCommon parameter)
    {
        parameter.setPlatformId(1);
        String deviceID = DeviceInfo.getDeviceUuid(context);
        parameter.setNdid(deviceID);
        // The same device id is used for both ndid and udid.
        parameter.setUdid(deviceID);
        // Falls back from brand to hardware and then to "unknown", so deviceName is never empty.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand))
        {
            brand = Build.HARDWARE;
        }
        if (TextUtils.isEmpty(brand))
        {
            brand = "unknown";
        }
        parameter.setDeviceName(brand);
    }

    /**
     * stop and start only act on the queue created in the constructor, and skip it when it is
     * null.
     */
    public void stop(){
        if(requestQueue != null){
            requestQueue.stop();
        }
    }

    public void start(){
        if(requestQueue != null){
            requestQueue.start();
        }
    }

}
