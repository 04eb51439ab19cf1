/*
 * Builds the redeem verify call. create copies role, server, user, token and code into a
 * RequestCommon with user type oneSdk. The constructor routes sending through RedeemInfoRequest,
 * which adds signing and device fields. BaseRequest runs the request, and this class maps the
 * parsed response and Volley errors onto the three TypedResultCallback methods.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.TypedResultCallback;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.redeem.net.bean.RedeemVerifyBean;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.request2.BaseRequest;

public class RedeemVerifyRequest extends BaseRequest<RedeemVerifyBean> {
    /**
     * The base address comes from the onefunction.url system property when it is set, otherwise
     * from the default. It is read once, when the class initialises, so setting the property later
     * has no effect.
     */
    private static String VERIFY_URL = System.getProperty("onefunction.url", "https://api.service.example") + "/c/api/redeemCode/verify";
    private RequestCommon common;
    private TypedResultCallback callback;

    public static RedeemVerifyRequest create(Context context, int appId, String appKey, int channelId,
                                             String roleId, String roleLevel, String roleVipLevel, int serverId, String userId,
                                             String oneToken, String redeemCode,
                                             TypedResultCallback callback) {
        RequestCommon common = new RequestCommon(appId, channelId);
        common.setUserId(userId);
        common.setToken(oneToken);
        common.setRoleId(roleId);
        common.setRoleLevel(roleLevel);
        common.setRoleVipLevel(roleVipLevel);
        common.setServerId(serverId);
        common.setRedeemCode(redeemCode);
        common.setUserType("oneSdk");
        return new RedeemVerifyRequest(context, appKey, common, callback);
    }


    private RedeemVerifyRequest(Context context, String appKey, RequestCommon common, TypedResultCallback
            callback) {
        super(context, appKey, VERIFY_URL, RedeemVerifyBean.class);
        // Assigns the inherited httpClient, so sending goes through RedeemInfoRequest's timestamp,
        // device fields and signature.
        httpClient = new RedeemInfoRequest(context);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(RedeemVerifyBean bean) {
        Logger.debug("FatiguePlatform", "code: " + bean.getCode() + ", message: " + bean.getMsg());
        // Code 0 is success and hands over the whole bean. Any non-zero code goes to the int
        // overload with the server message, which RedeemApi reports as a failure.
        if (bean.getCode() == 0) {
            callback.onResult(bean, bean.getMsg());
        } else {
            callback.onResult(bean.getCode(), bean.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // ErrorCodeMapper turns the Volley error into the integer that RedeemApi checks, where -5
        // marks a timeout.
        int errorCode = ErrorCodeMapper.toErrorCode(error);
        Logger.debug("FatiguePlatform", "code: " + errorCode + ", result: " + error);
        callback.onError(errorCode, error.getMessage());
    }

    @Override
    public RequestCommon getRequestCommon() {
        return common;
    }
}
