/*
 * Facade over the user-terms, CD key and redeem-code libraries. init stores the app id, key and
 * channel and initializes UserTermApi and RedeemApi. openCdkeyCertify and verifyRedeemCode also
 * read the GameUserInfo stored by setGameUserInfo and throw a RuntimeException when it is missing.
 * Each game callback is wrapped in an adapter of the library's own callback type that checks for
 * null. A null game callback is allowed, and the result is then dropped.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.cdkey.CdKeyController;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.userterm.UserTermApi;
import com.brimemex.userterm.net.callback.IUserTermCallback;

/**
 * 扩展属性
 * CDkey激活码认证，用户新协议，核销码
 */
public class ExtensionAPI {

    /**
     * These three fields are set only by init; before init they are 0, null and 0, and
     * openCdkeyCertify would pass those values on.
     */
    private int mAppId;
    private String mAppKey;
    private int mChannelId;
    /**
     * A reference, not a copy, so changes the caller later makes to the object's fields are seen
     * by the next call that reads them.
     */
    private GameUserInfo mGameUserInfo;

    private ExtensionAPI() {
    }

    public static ExtensionAPI getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        public static final ExtensionAPI instance = new ExtensionAPI();
    }

    /**
     * The values are stored before the libraries are initialized. RedeemApi receives no context,
     * while UserTermApi does.
     */
    public void init(Context context, int appId, String appKey, int channelId) {
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mChannelId = channelId;

        UserTermApi.INSTANCE.init(context, mAppId, mAppKey, mChannelId);
        RedeemApi.getInstance().init(mAppId, mAppKey, mChannelId);
    }


    /**
     * null is accepted here, but the CD key and redeem calls then throw until a non-null object is
     * set.
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        this.mGameUserInfo = gameUserInfo;
    }

    /***************************************用户协议*******************************/

    /**
     * 展示权限获取页面
     *
     * @param activity 当前Activity
     * @param callback 协议用户是否同意回调
     */
    public void openUserTerm(Activity activity, final IExtensionCallback.IUserTermCallback callback) {
        // The user-term flow needs no GameUserInfo or stored ids, so it works even when
        // setGameUserInfo has not been called.
        UserTermApi.INSTANCE.openUserTerm(activity, new IUserTermCallback() {
            @Override
            public void agree() {
                if (callback != null) {
                    callback.agree();
                }
            }

            @Override
            public void disagree() {
                if (callback != null) {
                    callback.disagree();
                }
            }
        });
    }

    /**
     * 直接同意用户协议，省去获取权限提示步骤
     */
    public void agreeUserTerm() {
        // Also reached through ChannelBridgeAPIImpl when it is asked for "AgreeUserTerm".
        UserTermApi.INSTANCE.agreeUserTerm();
    }

    /**
     * 在WebView中打开游戏用户协议
     */
    public void openComplianceOnWebView(Activity activity) {
        UserTermApi.INSTANCE.openComplianceOnWebView(activity);
    }

    /***************************************CDKEY激活码认证*******************************/
    public void openCdkeyCertify(Activity activity, final IExtensionCallback.IOpenCdkeyCetifyCallback callback) {
        // The check runs before any library call, so a missing user info fails at once instead of
        // sending null fields.
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }

        // The app id and key come from init, while serverId, uid and token come from the stored
        // GameUserInfo.
        CdKeyController.INSTANCE.verifyCdkey(activity, mAppId, mGameUserInfo.serverId, mAppKey,
                mGameUserInfo.uid, mGameUserInfo.token, new IOpenCdkeyCetifyCallback() {
                    @Override
                    public void cdkeyPass(int code, String msg) {
                        if (callback != null) {
                            callback.cdkeyPass(code, msg);
                        }
                    }

                    @Override
                    public void cdkeyFail(int code, String msg) {
                        if (callback != null) {
                            callback.cdkeyFail(code, msg);
                        }
                    }
                });
    }

    /***************************************核销功能*******************************/

    /**
     * 核销功能
     *
     * @param context  上下文
     * @param cdkey    核销码
     * @param callback 核销结果回调
     */
    public void verifyRedeemCode(Context context, String cdkey, final IExtensionCallback.IVerifyRedeemCallback callback) {
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }

        // App id, key and channel are not passed here; RedeemApi already received them in init.
        // The user fields and the code are forwarded as they are.
        RedeemApi.getInstance().verifyRedeemCode(context, mGameUserInfo.uid, mGameUserInfo.token, mGameUserInfo.roleId, mGameUserInfo.lv, mGameUserInfo.vip, mGameUserInfo.serverId, cdkey,
                new IVerifyRedeemCallback() {
                    @Override
                    public void verifyRedeem(boolean success, String message) {
                        if (callback != null) {
                            callback.verifyRedeem(success, message);
                        }
                    }
                });
    }

    /*******************************用户数据采集开关*********************/

    /**
     * 禁止SDK收集数据
     *
     * @param context 上下文
     */
    public void disableDataCollect(Context context) {
        // Both data-collection switches take only a context and do not depend on the stored user
        // info.
        UserTermApi.INSTANCE.disableDataCollect(context);
    }

    /**
     * 允许SDK收集数据
     *
     * @param context 上下文
     */
    public void enableDataCollect(Context context) {
        UserTermApi.INSTANCE.enableDataCollect(context);
    }


    public void setShowActivationResultToast(boolean needShow) {
        CdKeyController.INSTANCE.setDebugMode(needShow);
    }

}
