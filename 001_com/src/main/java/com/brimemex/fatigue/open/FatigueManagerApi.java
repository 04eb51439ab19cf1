/*
 * A process-wide singleton entry point that forwards each anti-addiction SDK call to one shared
 * FatiguePlatform. Every method except getFatigueManageBaseInfo wraps its call in a Runnable
 * posted to a Handler on the main looper. The caller gets control back at once, the work runs
 * later on the main thread, and results come back only through the callback passed in. Posted
 * calls run in the order they were posted, so a caller that posts init before the login calls has
 * them run in that order. getFatigueManageBaseInfo instead reads the platform on the caller's
 * thread, without queuing.
 */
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
     * The single enum constant is the singleton. Its constructor runs once, when the enum class is
     * first initialized.
     */
    INSTANCE;

    /**
     * The one platform instance every method here forwards to. It is created in the constructor
     * and never reassigned in this class.
     */
    private FatiguePlatform mFatiguePlatform;

    /**
     * This handler is bound to the main looper, so each posted Runnable runs on the main thread in
     * posting order.
     */
    private Handler mHandler;

    /**
     * Looper.getMainLooper() is usable from any thread, so the handler targets the main thread no
     * matter which thread first touches INSTANCE.
     */
    FatigueManagerApi() {
        mFatiguePlatform = new FatiguePlatform();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化防沉迷sdk.
     *
     * @param context  context.
     * @param appVersion appVersion.
     * @param appId    appId.
     * @param appKey   appKey.
     * @param channelId channelId.
     * @param callback callback.
     */
    public void init(final Context context, final String appVersion,
                     final int appId, final String appKey, final int channelId, final IFatigueCheckCallback callback) {

        // This overload always passes hasToast as false.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The arguments are captured through the final parameters and used when the
                // Runnable runs, not when init is called.
                mFatiguePlatform.init(context, appVersion,
                        appId, appKey, channelId, false, callback);
            }
        });
    }


    /**
     * 初始化防沉迷sdk.
     *
     * @param context      context.
     * @param appVersion   appVersion.
     * @param appId        appId.
     * @param appKey       appKey.
     * @param channelId    channelId.
     * @param hasToast     hasToast.
     * @param callback     callback.
     */
    public void init(final Context context, final String appVersion,
                     final int appId, final String appKey, final int channelId,
                     final boolean hasToast, final IFatigueCheckCallback callback) {

        // post returns before init has run, so the caller cannot see the outcome here, only
        // through callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.init(context, appVersion,
                        appId, appKey, channelId, hasToast, callback);
            }
        });
    }

    /**
     * 游戏角色登录.
     *
     * @param appContext appContext.
     * @param userId     userId.
     * @param callback   callback.
     */
    public void beforeRoleLogin(final Context appContext, final String userId, final IPreLoginCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs after any init already in the queue, because the handler keeps posting
                // order.
                mFatiguePlatform.beforeRoleLogin(appContext, userId, callback);
            }
        });
    }

    /**
     * 获取防沉迷状态信息.
     *
     * @return FatigueManageBaseInfo.
     */
    public FatigueManageBaseInfo getFatigueManageBaseInfo() {
        // This call is not queued. It reads the platform's current state on the caller's thread,
        // so a clear or logout posted just before it may not have run yet.
        return mFatiguePlatform.getFatigueInfo();
    }

    /**
     * 游戏角色登录.
     *
     * @param context  context.
     * @param userId   userId.
     * @param serverId serverId.
     * @param roleId   roleId.
     * @param callback callback.
     */
    public void afterRoleLogin(final Context context, final String userId,
                               final int serverId, final String roleId, final IRoleCheckCallback callback) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The serverId and roleId are passed through as given. This call waits behind any
                // queued beforeRoleLogin.
                mFatiguePlatform.afterRoleLogin(context, userId, serverId, roleId, callback);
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
                // This is queued like the others, so it cannot overtake an afterRoleLogin posted
                // earlier.
                mFatiguePlatform.afterRoleLogout();
            }
        });
    }

    /**
     * 清除防沉迷状态信息.
     */
    public void clearFatigueManageBaseInfo() {
        // The first log marks when the call was made; the log inside the Runnable marks when the
        // queued work actually runs.
        Logger.debug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo handler");
                mFatiguePlatform.clearFatigueManageBaseInfo();
            }
        });
    }

    public void getCertifyInfo(Context context, final String userId, final int channelId, final IGetCertifyInfoCallback iGetCertifyInfoCallback) {
        // userId and channelId are logged on the caller's thread, before the request is queued.
        Logger.debug("FatiguePlatform", "FatigueManagerApi getCertifyInfo userId=" + userId + " channelId=" + channelId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi getCertifyInfo");
                mFatiguePlatform.getCertifyInfo(context, userId, channelId, iGetCertifyInfoCallback);
            }
        });
    }

    public void setCertifyIntent(Context context, final String userId, final int channelId, final String oneToken, final ISetCertifyIntentCallback iSetCertifyIntentCallback) {
        Logger.debug("FatiguePlatform", "FatigueManagerApi setCertifyIntent userId=" + userId + " channelId=" + channelId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi setCertifyIntent handler");
                // oneToken and the other arguments are handed to the platform unchanged on the
                // main thread.
                mFatiguePlatform.setCertifyIntent(context, userId, channelId, oneToken, iSetCertifyIntentCallback);
            }
        });
    }

    public void openCdkeyCertify(final Context activity, final String userId, final String cdkey, final int serverId, final IOpenCdkeyCetifyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity parameter is typed as a plain Context and is passed straight
                // through.
                mFatiguePlatform.openCdkeyCertify(activity, userId, cdkey, serverId, callback);
            }
        });
    }

    public void setShowActivationResultToast(final boolean state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag from setShowActivationResultToast is forwarded to the platform's
                // setCdkeyEnabled, in posting order.
                mFatiguePlatform.setCdkeyEnabled(state);
            }
        });
    }


    /**
     * Package-private, so it can be called only from com.brimemex.fatigue.open. It is queued like the
     * public calls.
     */
    @Deprecated
    void channelFatigue(final int status, final int bannedType, final String bannedReason, final String breakNotice) {
        Logger.debug("FatiguePlatform", "FatigueManagerApi channelFatigue status=" + status + " bannedType=" + bannedType + " breakNotice=" + bannedReason + " breakNotice=" + breakNotice);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("FatiguePlatform", "FatigueManagerApi channelFatigue run");
                // All four values reach the platform unchanged once the queued Runnable runs.
                mFatiguePlatform.handleChannelFatigue(status, bannedType, bannedReason, breakNotice);
            }
        });
    }

    public void onStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lifecycle hook is queued, so it runs after every call posted before it.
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
