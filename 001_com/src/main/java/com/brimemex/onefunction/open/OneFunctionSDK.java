/*
 * Static entry point for the game: initConfig checks a FunctionConfig and initializes whichever of
 * the extension and fatigue singletons it enables, and the other methods forward to those two
 * singletons. Call initConfig first, because each singleton keeps the app id, key and channel it
 * receives there. setGameUserInfo must run before the user-dependent calls on either API, which
 * throw a RuntimeException without it.
 */
package com.brimemex.onefunction.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onefunction.open.sub.ExtensionAPI;
import com.brimemex.onefunction.open.sub.FatigueAPI;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

/**
 * 游戏接入入口类
 */
public class OneFunctionSDK {

    private static final String TAG = OneFunctionSDK.class.getSimpleName();

    /**
     * sdk一些参数设置
     */
    public static void initConfig(Context context, FunctionConfig functionConfig) {
        // functionConfig is checked before the log line because that line dereferences it; context
        // is checked only after logging.
        if (functionConfig == null) {
            throw new RuntimeException("initConfig's functionConfig is null");
        }

        LogUtil.d(TAG, "initConfig start appId is " + functionConfig.getAppId()
                + "\nchannelId is " + functionConfig.getChannelId()
                + "\nappVersion is " + functionConfig.getAppVersion());

        if (context == null) {
            throw new RuntimeException("initConfig's context is null");
        }

        // An empty or null app key is only logged as an error; initialization goes on and the same
        // key is passed to both subsystems.
        if (TextUtils.isEmpty(functionConfig.getAppKey())) {
            LogUtil.e(TAG, "initConfig's appKey is null");
        }

        // Each subsystem is initialized only when its own config object is present; a skipped one
        // keeps zero ids and a null key.
        if (functionConfig.getExtensionConfig() != null) {
            extensionAPI().init(context, functionConfig.getAppId(), functionConfig.getAppKey(),
                    functionConfig.getChannelId());
        }

        if (functionConfig.getFatigueConfig() != null) {
            fatigueAPI().init(context, functionConfig.getAppVersion(), functionConfig.getAppId(),
                    functionConfig.getAppKey(), functionConfig.getChannelId(),
                    functionConfig.getFatigueConfig() != null && functionConfig.getFatigueConfig().isHasToast());
        }

    }

    /**
     * 设置游戏用户消息
     */
    public static void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        // Both APIs store a reference to the same object. A null gameUserInfo is stored in both
        // and then throws a NullPointerException at the toString call below.
        extensionAPI().setGameUserInfo(gameUserInfo);
        fatigueAPI().setGameUserInfo(gameUserInfo);
        LogUtil.d(TAG, "gameUserInfo=" + gameUserInfo.toString());
    }

    /**
     * 防沉迷
     */
    public static FatigueAPI fatigueAPI() {
        return FatigueAPI.getInstance();
    }

    /**
     * 扩展属性
     */
    public static ExtensionAPI extensionAPI() {
        return ExtensionAPI.getInstance();
    }

    /**
     * 游戏启动的时候
     */
    public static void onStart() {
        fatigueAPI().onStart();
    }

    /**
     * 游戏退到后台的时候
     */
    public static void onStop() {
        fatigueAPI().onStop();
    }

}
