/*
 * Posts the user's agreement to the tips agree endpoint and maps the result onto a
 * TipIResponseCallback. newInstance builds the RequestCommon body, and the private constructor
 * hands the URL and response type to BaseTipRequest, whose execute sends the request.
 * BaseTipRequest then calls handleResponse or handleError and stops its queue. Code 0 counts as
 * success; any other code goes to onFail with the server message, and transport failures go to
 * onError with a mapped numeric code.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.userterm.net.callback.TipIResponseCallback;

public class AgreeTipRequest extends BaseTipRequest<BaseResponseCommon> {
    /**
     * Logs under FatiguePlatform's simple name, so these lines share that tag.
     */
    private static final String TAG = FatiguePlatform.class.getSimpleName();
    /**
     * Built once at class load from a JVM system property, or a fixed default base; setting the
     * property later has no effect.
     */
    private static String agreeUrl = System.getProperty("onefunction.url", "https://api.example") + "/newapi/tips/agree";

    private RequestCommon request;
    private TipIResponseCallback callback;

    public static AgreeTipRequest newInstance(Context context, int gameId, String appKey,
                                              int channelId, TipIResponseCallback callback) {
        // The request body starts from the game id and channel id. Timestamp, device and sign are
        // added when the request is enqueued.
        RequestCommon request = new RequestCommon(gameId, channelId);
        return new AgreeTipRequest(context, appKey, request, callback);
    }

    private AgreeTipRequest(Context context, String appKey, RequestCommon request,
                            TipIResponseCallback callback) {
        super(context, appKey, agreeUrl, BaseResponseCommon.class);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void handleResponse(BaseResponseCommon response) {
        Logger.debug(TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            callback.onSuccess(response);
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void handleError(VolleyError error) {
        // ErrorCodeMapper turns the Volley error type into the numeric code the callback expects.
        int errorCode = ErrorCodeMapper.toErrorCode(error);
        callback.onError(errorCode, error.getMessage());
    }
}
