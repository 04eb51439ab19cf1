/*
 * Queries and requests real-name certification through the channel SDK's advanced API; each method
 * first asks onesdkCommonIsSupportFunction whether the named function exists and then calls it
 * with a listener. queryCertifyInfo reduces the SDK's JSON answer to a status and message for
 * IGetCertifyInfoCallback: -1 when the function is unsupported or the API is null, 0 for an SDK
 * error code, a JSON failure or an exception, otherwise the reported state. requestCertifyIntent
 * passes the SDK's code through to ISetCertifyIntentCallback, reporting -1 when unsupported and 1
 * when an exception is thrown.
 */
package com.brimemex.fatigue.certify.util;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneChannelUtil
{
    private static final String TAG = "FatiguePlatform OneChannelUtil";

    /**
     * The status given to the callback is realNameStatus unchanged when that key is present, else
     * 1 or 0 from hasCertificated.
     */
    public static void queryCertifyInfo(final IGetCertifyInfoCallback callback) {
        try {
            IOneSDKAPIAdvanced oneSDKAPIAdvanced = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
            // A null advanced API is handled the same way as an unsupported function.
            if (oneSDKAPIAdvanced != null && oneSDKAPIAdvanced.onesdkCommonIsSupportFunction("funGetCertificationInfo")) {
                Logger.debug(TAG, "getCertificationInfo is support");
                oneSDKAPIAdvanced.onesdkCommonCallFunction("funGetCertificationInfo", null, new IOneSDKListener() {
                    @Override
                    public void onOneSDKListenerCallBack(int errCode, String successMsgs) {
                        Logger.debug(TAG, "getCertificationInfo code=" + errCode + " data=" + successMsgs);
                        if (errCode == 0) {
                            try {
                                JSONObject object = new JSONObject(successMsgs);
                                if (object != null) {
                                    // realNameStatus：0未实名，其他为已实名
                                    if (object.has("realNameStatus")) {
                                        // Passed through unchanged, so a value such as 2 reaches
                                        // the caller as 2, while the message still reads as
                                        // certified.
                                        int realNameStatus = object.getInt("realNameStatus");
                                        if (callback != null) {
                                            callback.getCertifyInfo(realNameStatus, realNameStatus == 0 ? "用户未实名" : "用户已实名");
                                        }
                                    } else {
                                        // getBoolean throws when this key is also missing; the
                                        // catch below then reports not certified.
                                        boolean hasCertificated = object.getBoolean("hasCertificated");
                                        if (callback != null) {
                                            // hasCertificated：false未实名，true已实名
                                            callback.getCertifyInfo(hasCertificated ? 1 : 0, hasCertificated ? "用户已实名" : "用户未实名");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Covers malformed JSON and a missing hasCertificated key; the
                                // result is reported as not certified rather than as unsupported.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.getCertifyInfo(0, "用户未实名");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.getCertifyInfo(0, "用户未实名");
                            }
                        }
                    }
                });
            } else {
                if(callback != null){
                    callback.getCertifyInfo(-1, "此渠道不支持查询是否实名");
                }
                Logger.debug(TAG, "getCertificationInfo not support");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "getCertificationInfo Exception");
            if (callback != null) {
                callback.getCertifyInfo(0, "用户未实名");
            }
        }
    }

    /**
     * Asks the channel SDK to run its own certification flow and reports the SDK's code through
     * setCertifyIntent, where 0 means done. channelId only changes the request parameters and how
     * one result code is read.
     */
    public static void requestCertifyIntent(final int channelId, final ISetCertifyIntentCallback callback) {
        try {
            IOneSDKAPIAdvanced oneSDKAPIAdvanced = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
            if (oneSDKAPIAdvanced != null && oneSDKAPIAdvanced.onesdkCommonIsSupportFunction("funGetCertificationIntent")) {
                Logger.debug(TAG, "setCertificationIntent is support");
                OneSDKParam oneSDKParam = null;
                // For channel 9 the call carries forceRealName=true; every other channel passes a
                // null parameter.
                if (channelId == 9) {
                    Logger.debug(TAG, "setCertificationIntent LAOHU_CHANNEL_ID");
                    HashMap hashMap = new HashMap();
                    hashMap.put("forceRealName", true);
                    oneSDKParam = new OneSDKParam(hashMap);
                }
                oneSDKAPIAdvanced.onesdkCommonCallFunction("funGetCertificationIntent", oneSDKParam, new IOneSDKListener() {
                    @Override
                    public void onOneSDKListenerCallBack(int errCode, String successMsgs) {
                        Logger.debug(TAG, "setCertificationIntent code=" + errCode + " data=" + successMsgs);
                        // Copied so that the one rewrite below changes the reported code while
                        // errCode stays as the SDK returned it.
                        int ret = errCode;
                        // 华为渠道返回7016表示已经实名过，按成功处理
                        if (channelId == 7 && errCode == 7016) {
                            ret = 0;
                            Logger.debug(TAG, "setCertificationIntent HUAWEI_HAS_CERTIFY code=" + ret + " data=" + successMsgs);
                        }
                        if (callback != null) {
                            callback.setCertifyIntent(ret);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.setCertifyIntent(-1);
                }
                Logger.debug(TAG, "setCertificationIntent not support");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "setCertificationIntent Exception");
            if (callback != null) {
                // An exception reports 1, unlike the -1 of the unsupported case, so callers can
                // tell the two apart.
                callback.setCertifyIntent(1);
            }
        }
    }
}
