/*
 * Shared base for the pre-login, role login and heartbeat requests. It sends a RequestCommon,
 * expects a ResponseCommon and passes the outcome to a FatigueStatusCallback. onSuccess records
 * the reply's IP in a static field, then calls onInfoChanged for code 0 with a result or
 * onNotifyExtended for any other code; code 0 without a result goes to onError. onError reports
 * through onNotify and then sends a network-error event to analytics with the HTTP status, mapped
 * code and URL.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.bean.ResponseCommon;
import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.platform.FatigueAnalytics;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.util.Logger;

public class ServerRequest extends BaseRequest<ResponseCommon> {

    private static final String LOG_TAG = ServerRequest.class.getSimpleName();

    /**
     * Kept only for the analytics call in onError.
     */
    private Context context;

    /**
     * 当前请求实际路径
     */
    private String url;

    /**
     * 请求结果回调接口
     */
    private FatigueStatusCallback callback;

    /**
     * 请求公共参数
     */
    private RequestCommon requestCommon;

    /**
     * 最近一次请求的回包ip
     */
    protected static String requestIp;

    /**
     * ServerRequest 当前没有创建方法
     */
    ServerRequest(Context context, String url, String appKey, RequestCommon requestCommon, FatigueStatusCallback callback) {
        // BaseRequest keeps its own copy of the URL in a private field, so this class stores it
        // again for analytics.
        super(context, appKey, url, ResponseCommon.class);
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.requestCommon = requestCommon;
    }

    @Override
    public RequestCommon getRequestCommon() {
        return requestCommon;
    }

    @Override
    protected void onSuccess(ResponseCommon response) {

        Logger.debug(LOG_TAG, "code: " + response.getCode() + ", message: " + response.getMsg());

        // Stored before the code is checked, so error replies update it too. The field is static,
        // so every ServerRequest of any kind overwrites the same value that the subclass callbacks
        // use for their default infos.
        requestIp = response.getRequestIp();

        if (response.getCode() == 0) {
            if (null != response.getResult()) {
                // Copies the reply IP onto the result, and passes each of bannedType, status,
                // bannedReason and breakNotice to its setM counterpart, before the callback sees
                // the result.
                response.getResult().setRequestIp(requestIp);
                response.getResult().setMBannedType(response.getResult().getBannedType());
                response.getResult().setMStatus(response.getResult().getStatus());
                response.getResult().setMBannedReason(response.getResult().getBannedReason());
                response.getResult().setMBreakNotice(response.getResult().getBreakNotice());

                callback.onInfoChanged(response.getResult(), response.getTimerClose());
            } else {
                // Code 0 with no result is handled as a ParseError, so the callback gets onNotify
                // instead of onInfoChanged and analytics records the event.
                this.onError(new ParseError());
            }
        } else {
            callback.onNotifyExtended(response.getCode(), response.getMsg(), response.getTimerClose());
        }

    }

    @Override
    protected void onError(VolleyError result) {

        int code  = ErrorCodeMapper.toErrorCode(result);
        // -1 means no HTTP response was received; otherwise the real status, for example 502, is
        // passed to analytics. The callback runs first and the analytics event is sent afterwards.
        int statusCode = -1;
        if (result.networkResponse != null){
            statusCode = result.networkResponse.statusCode;
        }

        //默认放行
        callback.onNotify(code, result.getMessage());

        //打点
        FatigueAnalytics.INSTANCE.networkError(this.context, requestCommon.getUserId(), requestCommon.getServerId(),
                requestCommon.getRoleId(), statusCode, code, url, result.getMessage());

    }

}
