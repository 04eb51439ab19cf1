/*
 * Subclasses give a path, their keys and two outcome hooks; execute merges the keys with the app
 * and channel ids, posts them through one shared Volley queue and sorts the reply into onSucceed
 * or onFailed. Failure codes come from three sources: the server's own code, -7 when the body is
 * not JSON, or VolleyErrorCodes for transport errors.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.HttpConfig;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.VolleyErrorCodes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One POST to the SDK's server, with the app id and channel id added to the request's own keys.
 * The server answers {"code":0,"msg":"","data":{...}}; any other code is a refusal. Answers
 * arrive on the UI thread, and each one is reported to analytics as a network result.
 */
abstract class OneSDKRequest {
    private static final String TAG = "OneSDKRequest";
    /**
     * Shared by every request and created on first use.
     */
    private static RequestQueue sRequestQueue;

    private final Context mContext;
    private final String mPath;

    OneSDKRequest(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    protected abstract Map<String, String> getParams();

    protected abstract void onSucceed(JSONObject data);

    protected abstract void onFailed(int errorCode, String msg);

    /**
     * Synchronized so two first calls cannot each build a queue; the application context keeps the
     * queue from holding an Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    public void execute() {
        final String url = DownloadParams.getBaseUrl() + mPath;
        // A copy, so the additions and null removal below never touch the subclass's map; appId
        // and channelId go in last and override same-named subclass keys.
        final Map<String, String> params = new HashMap<>(getParams());
        params.put("appId", String.valueOf(OneSDKCoreManager.getInstance().getAppId()));
        params.put("channelId", String.valueOf(OneSDKCoreManager.getInstance().getAppChannelId()));
        // Keys without a value are left out.
        params.values().removeAll(Collections.singleton(null));
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the measured duration.
        final long start = SystemClock.elapsedRealtime();
        LogUtil.d(TAG, url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any HTTP success is logged to analytics as correct with "200", even when the
                // server's code below is a refusal.
                InnerAnalyticsAPI.getInstance().uploadNetCorrect(url, "200", (int) (SystemClock.elapsedRealtime() - start), null);
                LogUtil.d(TAG, url + " -> " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without code counts as -1, a refusal, not a success.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        // Subclasses never get null: a missing or non-object data becomes an empty
                        // object.
                        onSucceed(data == null ? new JSONObject() : data);
                    } else {
                        onFailed(code, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    onFailed(-7, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int errorCode = VolleyErrorCodes.getErrorCode(error);
                // "0" when there was no HTTP response at all, as on a timeout or with no
                // connection.
                String status = error.networkResponse == null ? "0" : String.valueOf(error.networkResponse.statusCode);
                InnerAnalyticsAPI.getInstance().uploadNetError(url, status, String.valueOf(errorCode), null);
                LogUtil.e(TAG, url + " -> " + error);
                onFailed(errorCode, String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; it is the filtered copy built
                // above.
                return params;
            }
        };
        request.setShouldCache(false);
        // Zero retries, so the POST goes out once and a timeout is a failure; the backoff
        // multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(HttpConfig.getTimeout(), 0, 1f));
        // Volley sends on its worker threads and delivers both listeners on the main thread.
        getRequestQueue(mContext).add(request);
    }
}
