/*
 * Verifies a redeem code for a game role. The singleton keeps the app id, key and channel that
 * init sets. A call checks connectivity, then builds and runs a verify request, and turns its
 * three possible outcomes into one true-or-false callback plus a tracking event. Call init before
 * verifyRedeemCode, because the request is built from whatever the fields hold at that moment.
 * Success reports true with the server message. Server-side failures and transport errors report
 * false, and only a timeout (-5) skips the failure event.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.TypedResultCallback;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.util.JsonUtils;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.framework.base.NetworkUtils;
import com.brimemex.fatigue.redeem.net.RedeemVerifyRequest;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;

public class RedeemApi {

    /**
     * Set only by init and read each time a verify request is built, so until init runs they are 0
     * and null.
     */
    private int mAppId;
    private String mAppKey;
    private int mChannelId;

    private RedeemApi() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, the first time getInstance touches this
     * class.
     */
    private static class InstanceHolder {
        public static final RedeemApi instance = new RedeemApi();
    }

    public static RedeemApi getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 初始化AppId 和AppKey
     *
     * @param appId
     * @param appKey
     * @param channelId
     */
    public void init(int appId, String appKey, int channelId) {
        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;
    }


    /**
     * 兑换码校验
     * @param context
     * @param userId
     * @param oneToken
     * @param roleId
     * @param roleLevel
     * @param roleVipLevel
     * @param serverId
     * @param redeemCode
     * @param callback
     */
    public void verifyRedeemCode(Context context, String userId, String oneToken, String roleId, String roleLevel, String roleVipLevel, int serverId,
                                 String redeemCode, IVerifyRedeemCallback callback) {

        // A null callback is only logged and the call carries on. Every later use of callback is
        // null-checked, so the request still runs and the tracking events are still sent.
        if (callback == null) {
            Logger.error("FatiguePlatform", "verifyRedeemCode IVerifyRedeemCodeCallback can't be NULL!!!");
        }
        Logger.debug("FatiguePlatform", "verifyRedeemCode userId=" + userId +  " roleId="+roleId
                +" roleLevel=" +roleLevel +" roleVipLevel=" +roleVipLevel +" serverId=" +serverId +" redeemCode="+ redeemCode);
        doRedeemVerify(context, userId, oneToken, roleId, roleLevel, roleVipLevel, serverId, redeemCode, callback);
    }

    private void doRedeemVerify(final Context context, final String userId, String oneToken, final String roleId,
                                String roleLevel, String roleVipLevel, int serverId, final String redeemCode, final IVerifyRedeemCallback callback) {
        // getNetworkType returns -1 when there is no connected active network. In that case no
        // request is sent: the user sees a toast, the callback gets false with the same text, and
        // no tracking event is reported.
        int networkType = NetworkUtils.getInstance(context).getNetworkType();
        if (networkType == -1) {
            Logger.debug("FatiguePlatform", "doRedeemVerify Network error");
            ToastUtil.showToast(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            if (callback != null) {
                callback.verifyRedeem(false, "网络连接不可用，请检查您当前的网络连接是否正常.");
            }
        } else {
            // The anonymous callback tells apart the three outcomes RedeemVerifyRequest reports.
            // The bean overload means server code 0, the int overload means a non-zero server
            // code, and onError means a transport failure.
            RedeemVerifyRequest.create(context, mAppId, mAppKey, mChannelId, roleId, roleLevel,
                    roleVipLevel, serverId, userId, oneToken, redeemCode, new TypedResultCallback<BaseResponseCommon>() {
                        @Override
                        public void onResult(BaseResponseCommon response, String message) {
                            Logger.debug("FatiguePlatform", "doRedeemVerify onSuccess code=" + JsonUtils.toJson
                                    (response) + " msg=" + message);
                            if (callback != null) {
                                callback.verifyRedeem(true, message);
                            }
                            RedeemDfgaTracker.INSTANCE.reportVerifySuccess(context, userId, roleId, redeemCode);
                        }

                        @Override
                        public void onResult(int errorCode, String message) {
                            Logger.debug("FatiguePlatform", "doRedeemVerify onFail code=" + errorCode + " msg=" +
                                    message);
                            if (callback != null) {
                                callback.verifyRedeem(false, message);
                            }
                            RedeemDfgaTracker.INSTANCE.reportVerifyFail(context, userId, roleId, redeemCode);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Logger.debug("FatiguePlatform", "doRedeemVerify onError code=" + errorCode + " msg=" +
                                    message);
                            // -5 表示验证超时
                            if (callback != null) {
                                // For a timeout the server message is replaced by a fixed retry
                                // text, and below it is not reported as a failure event. Any other
                                // error code passes its message through and is reported.
                                callback.verifyRedeem(false, errorCode == -5 ? "兑换失败，验证超时，请稍后重试" : message);
                            }
                            if (errorCode != -5) {
                                RedeemDfgaTracker.INSTANCE.reportVerifyFail(context, userId, roleId, redeemCode);
                            }
                        }
                    }).execute();
        }
    }
}
