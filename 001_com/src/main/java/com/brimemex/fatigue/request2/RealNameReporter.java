/*
 * Sends a user's real-name identity data to the server's saveUserIdentification endpoint. create
 * packs the arguments into a RequestCommon. The private constructor hands that, with the URL and
 * appKey, to ServerRequest. It also adapts the three FatigueStatusCallback events into one
 * CertifyCallback.onResult(code, message, info) call, so the caller sees success as code 0 with
 * info and any other outcome as a code and message with null info.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.certify.callback.CertifyCallback;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.platform.FatiguePlatform;

public class RealNameReporter extends ServerRequest {
    /**
     * The tag is FatiguePlatform's simple name, so these logs share a tag with the platform's own.
     */
    private static final String TAG = FatiguePlatform.class.getSimpleName();

    /**
     * The URL is built once at class load from the "onefunction.url" system property, or the
     * default base if that is unset. Setting the property after this class has loaded does not
     * change it.
     */
    private static String SAVE_USER_IDENTIFICATION_URL = System.getProperty("onefunction.url", "https://service.example") + "/sdkapi/saveUserIdentification";

    /**
     *  实名信息上报
     *
     * @param context
     * @param appVersion appVersion
     * @param sdkVersion sdkVersion
     * @param version 协议版本号
     * @param platform 平台编号
     * @param appKey appKey
     * @param channel 渠道号
     * @param userId 用户Id
     * @param sessionId sessionId
     * @param realName 身份证姓名
     * @param idNo 身份证号码
     * @param callback callback
     * @return RealNameReporter
     */
    public static RealNameReporter create(Context context,
                                          String appVersion, String sdkVersion, int version,
                                          int platform, String appKey, int channel,
                                          String userId, String sessionId,
                                          String realName, String idNo, CertifyCallback callback) {
        // platform and channel go into the constructor and the rest through setters. sessionId is
        // stored as the token.
        RequestCommon requestCommon = new RequestCommon(platform, channel);
        requestCommon.setUserId(userId);
        requestCommon.setToken(sessionId);
        requestCommon.setRealName(realName);
        requestCommon.setIdNumber(idNo);
        requestCommon.setAppVersion(appVersion);
        requestCommon.setSDKVersion(sdkVersion);
        requestCommon.setVersion(version);
        // The constructor is private, so this factory is the only way shown to build a reporter.
        return new RealNameReporter(context, appKey, requestCommon, callback);
    }

    /**
     * 上报实名信息的流程
     * @param context
     * @param appKey
     * @param requestCommon
     * @param callback
     */
    private RealNameReporter(Context context, String appKey, RequestCommon requestCommon, CertifyCallback callback){

        // When and on which thread these callbacks fire is decided by ServerRequest.
        super(context, SAVE_USER_IDENTIFICATION_URL, appKey, requestCommon, new FatigueStatusCallback() {
            @Override
            public void onInfoChanged(FatigueManageBaseInfo info, int reason) {
                Logger.debug(TAG, "上报实名信息：服务器访问成功!");
                // Success always maps to code 0 and a null message, carrying the returned info.
                callback.onResult(0, null, info);
            }

            @Override
            public void onNotify(int error, String tip) {
                Logger.debug(TAG, "上报实名信息：onError code=" + error + " msg=" + tip);
                // Errors pass the code and tip through, with info null.
                callback.onResult(error, tip, null);
            }

            @Override
            public void onNotifyExtended(int event, String msg, int position) {
                Logger.debug(TAG, "code:" + event + "msg:" + msg);

                // The event code and message are forwarded as an ordinary result. position is used
                // by neither the log nor the callback.
                callback.onResult(event, msg, null);
            }
        });
    }

}
