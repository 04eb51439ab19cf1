package com.brimemex.fatigue.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.platform.FatiguePlatform;

/**
 * Fatigue sdk 防沉迷平台代码请求接口.
 * <p>
 * 单例.
 */
public enum FatigueManagerApi {
    /**
     * Enum singleton: the constructor runs once, on first access, from whichever thread touches
     * INSTANCE first.
     */
    INSTANCE;

    private FatiguePlatform mFatiguePlatform;

    private Handler mHandler;

    /**
     * The Handler is bound to the main looper, so every posted call runs on the main thread, in
     * the order it was posted, even when called from a background thread. Public methods return
     * before the work runs, and results arrive only through callbacks.
     */
    FatigueManagerApi() {
        mFatiguePlatform = new FatiguePlatform();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化防沉迷sdk.
     *
     * @param context  context.
     * @param appKey   appKey.
     * @param platform platform.
     * @param channel  channel.
     * @param version  version.
     * @param callback callback.
     */
    public void init(final Context context, final String appKey,
                     final int platform, final String channel, final int version, final IFatigueCheckCallback callback) {

        // This overload always passes isSupportUdp as false.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.init(context, appKey,
                        platform, channel, version, false, callback);
            }
        });
    }


    /**
     * 初始化防沉迷sdk.
     *
     * @param context      context.
     * @param appKey       appKey.
     * @param platform     platform.
     * @param channel      channel.
     * @param version      version.
     * @param isSupportUdp isSupportUdp.
     * @param callback     callback.
     */
    public void init(final Context context, final String appKey,
                     final int platform, final String channel, final int version,
                     final boolean isSupportUdp, final IFatigueCheckCallback callback) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.init(context, appKey,
                        platform, channel, version, isSupportUdp, callback);
            }
        });
    }

    /**
     * 游戏角色登录.
     *
     * @param appContext appContext.
     * @param guid       guid.
     * @param callback   callback.
     */
    public void beforeRoleLogin(final Context appContext, final String guid, final IPreLoginCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.beforeRoleLogin(appContext, guid, callback);
            }
        });
    }

    /**
     * 获取防沉迷状态信息.
     *
     * @return FatigueManageBaseInfo.
     */
    public FatigueManageBaseInfo getFatigueManageBaseInfo() {
        // Not posted: this reads state directly on the caller's thread, so it may not yet reflect
        // init, login, logout or clear calls still in the queue.
        return mFatiguePlatform.getFatigueInfo();
    }

    /**
     * 游戏角色登录.
     *
     * @param context  context.
     * @param appUid   appUid.
     * @param sdkVer   sdkVer.
     * @param session  session.
     * @param callback callback.
     */
    public void afterRoleLogin(final Context context, final String appUid,
                               final int sdkVer, final String session, final IRoleCheckCallback callback) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.afterRoleLogin(context, appUid, sdkVer, session, callback);
            }
        });
    }

    /**
     * 游戏角色登出.
     */
    public void afterRoleLogout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.afterRoleLogout();
            }
        });
    }

    /**
     * 清除防沉迷状态信息.
     */
    public void clearFatigueManageBaseInfo() {
        // One log line is written before posting and one inside run(), so a gap between them shows
        // queue delay.
        Logger.debug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo handler");
                mFatiguePlatform.clearFatigueManageBaseInfo();
            }
        });
    }

    /**
     * The Runnable holds context, userId and the callback until it runs on the main thread.
     */
    public void getCertifyInfo(Context context, final String userId, final int userType, final IGetCertifyInfoCallback iGetCertifyInfoCallback) {
        Logger.debug("FatiguePlatform", "FatigueManagerApi getCertifyInfo userId=" + userId + " channelId=" + userType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi getCertifyInfo");
                mFatiguePlatform.getCertifyInfo(context, userId, userType, iGetCertifyInfoCallback);
            }
        });
    }

    public void setCertifyIntent(Context context, final String userId, final int userType, final String certifyIntent, final ISetCertifyIntentCallback iSetCertifyIntentCallback) {
        Logger.debug("FatiguePlatform", "FatigueManagerApi setCertifyIntent userId=" + userId + " channelId=" + userType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi setCertifyIntent handler");
                mFatiguePlatform.setCertifyIntent(context, userId, userType, certifyIntent, iSetCertifyIntentCallback);
            }
        });
    }

    /**
     * The parameter named activity accepts any Context and is forwarded unchanged.
     */
    public void openCdkeyCertify(final Context activity, final String actionName, final String cdkey, final int channelId, final IOpenCdkeyCetifyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.openCdkeyCertify(activity, actionName, cdkey, channelId, callback);
            }
        });
    }

    /**
     * Forwards the flag to setCdkeyEnabled; it is applied only when the posted task runs.
     */
    public void setShowActivationResultToast(final boolean state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.setCdkeyEnabled(state);
            }
        });
    }


    /**
     * Package-private, so it can be called only from com.brimemex.fatigue.open. It is queued like the
     * public calls.
     */
    @Deprecated
    void channelFatigue(final int status, final int bannedType, final String breakNotice, final String breakNotice2) {
        Logger.debug("FatiguePlatform", "FatigueManagerApi channelFatigue status=" + status + " bannedType=" + bannedType + " breakNotice=" + breakNotice + " breakNotice=" + breakNotice2);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi channelFatigue run");
                mFatiguePlatform.handleChannelFatigue(status, bannedType, breakNotice, breakNotice2);
            }
        });
    }

    /**
     * Lifecycle calls are posted too, so they run after any call already in the queue.
     */
    public void onStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.onStart();
            }
        });
    }

    public void onStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.onStop();
            }
        });
    }

}
