/*
 * Sends the pre-login check for a user before a role is chosen, so the request carries app,
 * channel, user and version fields but no server or role. Unlike role login and heartbeat, it
 * makes no play decision. Every outcome, including a banned status, goes to the single
 * IPreLoginServerCallback.getFatigueManageBaseInfo. Server errors from 90000 up and network
 * failures produce pass defaults, and other server errors produce reject defaults.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

/**
 * 预登录请求
 *
 */
public class PreLoginRequest extends ServerRequest {

    private static final String LOG_TAG = FatiguePlatform.class.getSimpleName();

    /**
     * 预登录url
     */
    private static String preLoginUrl = System.getProperty("onefunction.url", "https://antifatigue.service.example") + "/sdkapi/preLogin";

    /**
     * 预登录请求的创建方法
     * @param userId
     * @param channelId
     */
    public static PreLoginRequest create(Context context, String appVersion, String SDKVersion, int version, int appId,
                                         String appKey, int channelId, String userId, IPreLoginServerCallback callback) {

        // Server id and role id are left unset for this request.
        RequestCommon requestCommon = new RequestCommon(appId, channelId);
        requestCommon.setUserId(userId);
        requestCommon.setAppVersion(appVersion);
        requestCommon.setSDKVersion(SDKVersion);
        requestCommon.setVersion(version);


        return new PreLoginRequest(context, appKey, requestCommon, callback);

    }

    private PreLoginRequest(Context context, String appKey, RequestCommon requestCommon, final IPreLoginServerCallback callback) {

        // requestCommon inside the callback is the constructor parameter. requestIp is
        // ServerRequest's shared static value and may come from an earlier request.
        super(context, preLoginUrl, appKey, requestCommon, new FatigueStatusCallback() {
            @Override
            public void onInfoChanged(FatigueManageBaseInfo info, final int timerClose) {
                Logger.debug(LOG_TAG, "预登录：服务器访问成功!");
                // The info is passed on unchanged whatever its status, and no toast or analytics
                // call is made; the caller decides what a ban means.
                callback.getFatigueManageBaseInfo(info, timerClose == 1);

            }

            @Override
            public void onNotifyExtended(final int code, final String msg, final int timerClose) {

                Logger.debug(LOG_TAG, "code:" + code + "msg:" + msg);
                // For example, code 90000 produces pass defaults and code 400 produces reject
                // defaults. In both cases timerClose is true only when it equals 1.
                if(code >= 90000) {//系统错误 直接放行
                    Logger.debug(LOG_TAG, "心跳：服务器返回系统错误,放行!");
                    callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(), requestCommon.getAppId(), requestIp), timerClose == 1);
                } else {
                    callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(requestCommon.getUserId(), requestCommon.getAppId(), requestIp), timerClose == 1);
                }
            }

            @Override
            public void onNotify(final int code, final String msg) {

                Logger.debug(LOG_TAG, "角色登录：网络错误,放行!");
                // Failures that reach onNotify always produce pass defaults with timerClose false.
                // Unlike heartbeat and role login, the heartbeat interval is left unchanged
                // whatever the code.
                callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(), requestCommon.getAppId(), requestIp), false);
            }
        });

    }

}
