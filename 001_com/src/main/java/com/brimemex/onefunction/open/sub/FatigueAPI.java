/*
 * Wraps FatigueManagerApi for the game and converts each library FatigueManageBaseInfo into a new
 * FatigueBaseInfo, or null. init registers one library listener that forwards pushed results to
 * mFatigueCheckCallback. That field is set only by afterRoleLogin, so results that arrive earlier
 * are dropped. beforeRoleLogin, afterRoleLogin, getCertifyInfo and setCertifyIntent need
 * setGameUserInfo first and otherwise throw a RuntimeException. The lifecycle and cache calls need
 * no user info.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;

/**
 * 防沉迷认证相关接口
 */
public class FatigueAPI {
    private int mAppId;
    private String mAppKey;
    private int mChannelId;
    private String mAppVersion;
    private GameUserInfo mGameUserInfo;
    /**
     * Shared by the listener registered in init and the one created in afterRoleLogin. Each
     * afterRoleLogin replaces it, so only the latest callback receives results.
     */
    private IFatigueCallback.IFatigueCheckCallback mFatigueCheckCallback;

    private FatigueAPI() {
    }

    public static FatigueAPI getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        public static final FatigueAPI instance = new FatigueAPI();
    }

    /**
     * Reached from OneFunctionSDK.initConfig only when a fatigue config exists. hasToast is passed
     * through unchanged.
     */
    public void init(Context context, String appVersion, int appId, String appKey, int channelId, boolean hasToast) {
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mChannelId = channelId;
        this.mAppVersion = appVersion;
        FatigueManagerApi.INSTANCE.init(context, mAppVersion, mAppId, mAppKey, mChannelId, hasToast, new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo fatigueManageBaseInfo) {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.continueGame(transformFunFatigueManageBaseInfo(fatigueManageBaseInfo));
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo fatigueManageBaseInfo) {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.forbidGame(transformFunFatigueManageBaseInfo(fatigueManageBaseInfo));
                }
            }
        });
    }

    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        this.mGameUserInfo = gameUserInfo;
    }

    /**
     * 角色登陆前，校验用户在线时长
     * 返回给游戏方防沉迷基本信息
     */
    public void beforeRoleLogin(Context context, final IFatigueCallback.IPreLoginCallback callback) {
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }

        // Only uid is sent. The info given to the callback is converted, so it is null when the
        // library delivers null.
        FatigueManagerApi.INSTANCE.beforeRoleLogin(context, mGameUserInfo.uid, new IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
                if (callback != null) {
                    callback.getFatigueManageBaseInfo(transformFunFatigueManageBaseInfo(fatigueManageBaseInfo));
                }
            }
        });
    }

    /**
     * 获取防沉迷相关信息
     */
    public FatigueBaseInfo getFatigueBaseInfo() {
        // Each call builds a new object from the library's current cached info and returns null
        // when that cache is empty.
        return transformFunFatigueManageBaseInfo(FatigueManagerApi.INSTANCE.getFatigueManageBaseInfo());
    }

    /**
     * 角色登陆， 服务器进行防沉迷校验
     */
    public void afterRoleLogin(Context context, IFatigueCallback.IFatigueCheckCallback fatigueCheckCallback) {
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }

        // Set before the library call, so results that arrive at once and later pushes through the
        // init listener both reach this callback.
        this.mFatigueCheckCallback = fatigueCheckCallback;

        FatigueManagerApi.INSTANCE.afterRoleLogin(context, mGameUserInfo.uid, mGameUserInfo.serverId, mGameUserInfo.roleId, new IRoleCheckCallback() {
            @Override
            public void continueGame() {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.continueGame(getFatigueBaseInfo());
                }
            }

            @Override
            public void fobidGame() {
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.forbidGame(getFatigueBaseInfo());
                }
            }
        });
    }

    /**
     * 退出游戏时候调用
     */
    public void afterRoleLogout() {

        FatigueManagerApi.INSTANCE.afterRoleLogout();
    }

    /**
     * 清除缓存的FatigueBaseInfo
     */
    public void clearFatigueManageBaseInfo() {
        Logger.debug("FatiguePlatform", "FatigueApi clearFatigueManageBaseInfo");
        FatigueManagerApi.INSTANCE.clearFatigueManageBaseInfo();
    }


    public void getCertifyInfo(Context context, final IFatigueCallback.IGetCertifyInfoCallback callback) {
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }

        // The channel id comes from init and the uid from the stored user info; code and msg are
        // passed through unchanged.
        FatigueManagerApi.INSTANCE.getCertifyInfo(context, mGameUserInfo.uid, mChannelId, new IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int code, String msg) {
                if (callback != null) {
                    callback.getCertifyInfo(code, msg);
                }
            }
        });
    }

    public void setCertifyIntent(Activity activity, final IFatigueCallback.ISetCertifyIntentCallback callback) {
        if (mGameUserInfo == null) {
            throw new RuntimeException("Please invoke setGameUserInfo before this!!!");
        }

        // ifGoline is forwarded as the library delivers it, with no interpretation here.
        FatigueManagerApi.INSTANCE.setCertifyIntent(activity, mGameUserInfo.uid, mChannelId, mGameUserInfo.token, new ISetCertifyIntentCallback() {
            @Override
            public void setCertifyIntent(int ifGoline) {
                if (callback != null) {
                    callback.setCertifyIntent(ifGoline);
                }
            }
        });
    }

    /**
     * 游戏启动的时候
     */
    public void onStart() {
        // OneFunctionSDK.onStart and onStop forward only to this pair.
        FatigueManagerApi.INSTANCE.onStart();
    }

    /**
     * 游戏退到后台的时候
     */
    public void onStop() {
        FatigueManagerApi.INSTANCE.onStop();
    }

    /**
     * A null input gives a null result. Otherwise all sixteen fields are copied one by one into a
     * new object, so its defaults never survive. A field added to either class must be added here
     * too, or it stays at its default.
     */
    private FatigueBaseInfo transformFunFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
        FatigueBaseInfo fatigueBaseInfo = null;
        if (fatigueManageBaseInfo != null) {
            fatigueBaseInfo = new FatigueBaseInfo();
            fatigueBaseInfo.setAppId(fatigueManageBaseInfo.getAppId());
            fatigueBaseInfo.setUserId(fatigueManageBaseInfo.getUserId());
            fatigueBaseInfo.setStatus(fatigueManageBaseInfo.getStatus());
            fatigueBaseInfo.setHeartbeatInterval(fatigueManageBaseInfo.getHeartbeatInterval());
            fatigueBaseInfo.setBannedType(fatigueManageBaseInfo.getBannedType());
            fatigueBaseInfo.setBreakNotice(fatigueManageBaseInfo.getBreakNotice());
            fatigueBaseInfo.setBannedReason(fatigueManageBaseInfo.getBannedReason());
            fatigueBaseInfo.setRealUser(fatigueManageBaseInfo.getRealUser());
            fatigueBaseInfo.setCivicType(fatigueManageBaseInfo.getCivicType());
            fatigueBaseInfo.setGender(fatigueManageBaseInfo.getGender());
            fatigueBaseInfo.setAge(fatigueManageBaseInfo.getAge());
            fatigueBaseInfo.setAccountType(fatigueManageBaseInfo.getAccountType());
            fatigueBaseInfo.setDayOnlineDuration(fatigueManageBaseInfo.getDayOnlineDuration());
            fatigueBaseInfo.setRequestIp(fatigueManageBaseInfo.getRequestIp());
            fatigueBaseInfo.setRealNameAuthCategory(fatigueManageBaseInfo.getRealNameAuthCategory());
            fatigueBaseInfo.setWmAuthTips(fatigueManageBaseInfo.getWmAuthTips());
        }
        return fatigueBaseInfo;
    }

}
