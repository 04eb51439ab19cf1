/*
 * Asks the tips check endpoint whether the compliance prompt must be shown and hands the answer to
 * a TipCheckCallback. The constructor wraps that callback in an anonymous TipIResponseCallback, so
 * handleResponse and handleError only talk to the wrapper. A code-0 response with a non-null
 * result is passed through. A non-zero code, a transport error or a missing result all reach the
 * caller as getWhetherAgreeTips(null). Sending, and stopping the queue afterwards, come from
 * BaseTipRequest.
 */
package com.brimemex.userterm.net;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.userterm.net.bean.WhetherAgreeTips;
import com.brimemex.userterm.net.callback.TipCheckCallback;
import com.brimemex.userterm.net.callback.TipIResponseCallback;

/**
 * 查询是否需要弹出合规提示框
 */
public class CheckTipRequest extends BaseTipRequest<WhetherAgreeTips> {
    private static final String TAG = FatiguePlatform.class.getSimpleName();
    private static String checkUrl = System.getProperty("onefunction.url", "https://api.example") + "/newapi/tips/check";

    private RequestCommon request;
    /**
     * Holds the wrapper built in the constructor, never the caller's TipCheckCallback itself.
     */
    private TipIResponseCallback callback;

    public static CheckTipRequest newInstance(Context context, int gameId, String appKey, int channelId, TipCheckCallback callback) {
        RequestCommon request = new RequestCommon(gameId, channelId);
        return new CheckTipRequest(context, appKey, request, callback);
    }

    private CheckTipRequest(Context context, String appKey, RequestCommon request, TipCheckCallback checkCallback) {
        super(context, appKey, checkUrl, WhetherAgreeTips.class);
        this.request = request;
        // The wrapper collapses every failure path to null, so the caller only has to tell real
        // data apart from null.
        callback = new TipIResponseCallback<WhetherAgreeTips>() {
            @Override
            public void onSuccess(WhetherAgreeTips data) {
                handleTips(data);
            }

            @Override
            public void onFail(int code, String message) {
                Logger.debug(TAG, "onFail code:"+code+" msg:"+message);
                checkCallback.getWhetherAgreeTips(null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.debug(TAG, "onError code:"+errorCode+" msg:"+errorMessage);
                checkCallback.getWhetherAgreeTips(null);
            }

            // Reached only from handleResponse after getResult() was checked, so the logged status
            // is never null.
            public void handleTips(WhetherAgreeTips data) {
                Logger.debug(TAG, "status:" + data.getResult());
                checkCallback.getWhetherAgreeTips(data);
            }
        };
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void handleResponse(WhetherAgreeTips response) {
        Logger.debug(TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            // A code-0 reply with no result is routed through handleError with a ParseError, so
            // the caller receives null as for any other failure.
            if (null != response.getResult()) {
                callback.onSuccess(response);
            } else {
                //Result 为NULL 静默当失败处理
                handleError(new ParseError());
            }
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void handleError(VolleyError error) {
        int errorCode = ErrorCodeMapper.toErrorCode(error);
        callback.onError(errorCode, error.getMessage());
    }
}
