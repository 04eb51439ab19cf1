/*
 * Queries CDK data for a user on a server. create builds a RequestCommon with the app id, user,
 * token and server, and the constructor puts a DeviceRequestSender in place of the default sender.
 * A reply with code 0 and a result goes to callback.onResult with the whole response. Code 0
 * without a result is treated as a parse error and handled by onError. Other codes go to onResult
 * with the code and message, and transport errors become a mapped code for callback.onError.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.TypedResultCallback;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.request.DeviceRequestSender;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.util.Logger;

/**
 * CDK查询请求
 *
 */
public class QueryCdkeyRequest extends BaseRequest<QueryCdkey> {

    private static final String LOG_TAG = FatiguePlatform.class.getSimpleName();

    /**
     * CDK查询url
     */
    private static String queryUrl = System.getProperty("onefunction.url", "https://apidev.service.example") + "/newapi/actcode/query";

    /**
     * 请求公共参数
     */
    private RequestCommon requestCommon;

    private TypedResultCallback callback;

    /**
     * CDK查询请求的创建方法
     * @param userId
     */
    public static QueryCdkeyRequest create(Context context, int appId, int serverId, String appKey, String userId, String token, TypedResultCallback callback) {
        // Uses the app-id-only constructor, so no channel id is sent.
        RequestCommon requestCommon = new RequestCommon(appId);
        requestCommon.setUserId(userId);
        requestCommon.setToken(token);
        requestCommon.setServerId(serverId);
        return new QueryCdkeyRequest(context, appKey, requestCommon, callback);
    }

    private QueryCdkeyRequest(Context context, String appKey, RequestCommon requestCommon, TypedResultCallback callback) {
        super(context, appKey, queryUrl, QueryCdkey.class);
        // The base constructor's queue is stopped before it is replaced.
        this.httpClient.stop();
        // The fields are set after the sender is swapped. This order works because
        // getRequestCommon is read only when execute sends.
        this.httpClient = new DeviceRequestSender(context);
        this.requestCommon = requestCommon;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(final QueryCdkey response) {

        Logger.debug(LOG_TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            // The result body is checked here, because the callback expects a response that has
            // one.
            if (null != response.getResult()) {
                callback.onResult(response, response.getMsg());
            } else {
                // A success code with no result body is sent through onError as a ParseError, so
                // the callback gets a failure code from ErrorCodeMapper instead of a result.
                this.onError(new ParseError());
            }
        } else {
            callback.onResult(response.getCode(), response.getMsg());
        }

    }

    @Override
    protected void onError(VolleyError result) {
        // Unlike ExchangeCodeRequest, nothing is logged before the callback; the message comes
        // straight from the VolleyError.
        int code  = ErrorCodeMapper.toErrorCode(result);
        callback.onError(code, result.getMessage());
    }

    @Override
    public RequestCommon getRequestCommon() {
        return this.requestCommon;
    }

}
