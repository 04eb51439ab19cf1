/*
 * Redeems an exchange code. create packs the app, user, token, server and code into a
 * RequestCommon, and the request sends it through a DeviceRequestSender. The BaseRequest flow then
 * calls onSuccess or onError, and these turn the BaseResponseCommon or VolleyError into one of the
 * TypedResultCallback methods. A response code of 0 is the only success; other server codes and
 * transport failures are reported through separate methods.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.TypedResultCallback;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.request.DeviceRequestSender;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.util.Logger;

/**
 * 兑换码兑换请求
 *
 */
public class ExchangeCodeRequest extends BaseRequest<BaseResponseCommon>{

    /**
     * Uses the FatiguePlatform class name, so these log lines appear under that tag.
     */
    private static final String LOG_TAG = FatiguePlatform.class.getSimpleName();

    /**
     * 兑换码兑换url
     */
    private static String exchangeUrl = System.getProperty("onefunction.url", "https://apidev.service.example") + "/newapi/actcode/exchange";

    /**
     * 请求公共参数
     */
    private RequestCommon requestCommon;

    private TypedResultCallback callback;

    /**
     * 兑换码兑换请求的创建方法
     * @param userId
     */
    public static ExchangeCodeRequest create(Context context, int appId, int serverId, String appKey, String userId, String token,
                                             String code, TypedResultCallback callback) {
        // Uses the app-id-only constructor, so no channel id is sent with this request.
        RequestCommon requestCommon = new RequestCommon(appId);
        requestCommon.setUserId(userId);
        requestCommon.setToken(token);
        requestCommon.setServerId(serverId);
        requestCommon.setExchangeCode(code);
        return new ExchangeCodeRequest(context, appKey, requestCommon, callback);
    }

    private ExchangeCodeRequest(Context context, String appKey, RequestCommon requestCommon, TypedResultCallback callback) {
        super(context, appKey, exchangeUrl, BaseResponseCommon.class);
        this.requestCommon = requestCommon;
        this.callback = callback;
        // The base constructor's queue is stopped before it is replaced.
        this.httpClient.stop();
        // Assigned to the protected field, so the hideLoading call after each response stops this
        // sender.
        this.httpClient = new DeviceRequestSender(context);
    }

    @Override
    protected void onSuccess(BaseResponseCommon response) {

        Logger.debug(LOG_TAG, "code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            // Code 0 passes back the whole response object. Any other code goes to the overload
            // that takes the code and message; for example, code 1001 reaches onResult(1001, msg).
            callback.onResult(response, response.getMsg());
        } else {
            callback.onResult(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError result) {

        // Transport failures arrive here, not through onResult. The VolleyError is reduced to a
        // code from ErrorCodeMapper plus its message.
        int code = ErrorCodeMapper.toErrorCode(result);

        Logger.debug(LOG_TAG, "code: " + code + ", result: " + result);

        callback.onError(code, result.getMessage());
    }

    @Override
    public RequestCommon getRequestCommon() {
        return requestCommon;
    }

}
