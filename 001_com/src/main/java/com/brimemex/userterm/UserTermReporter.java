/*
 * Reports user-agreement prompt events to the DfgaPlatform analytics SDK and switches its data
 * collection on or off. initSdk configures the SDK at most once through this enum, and skips setup
 * entirely when FatigueAnalytics already reports itself initialized. Each report method builds a
 * one-entry string map and uploads it under task id 12 with its own fixed event name.
 * disableDataCollect first reads the agreement flag cached by UserTermStore, so a user who already
 * agreed keeps collection running. The single enum constant holds the only state, the initialized
 * flag.
 */
package com.brimemex.userterm;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.platform.FatigueAnalytics;
import com.brimemex.userterm.util.UserTermStore;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议上报相关
 */
public enum UserTermReporter {
    INSTANCE;

    /**
     * Set only after initAppInfo returns and never reset, so later initSdk calls return early.
     */
    private boolean initialized;

    /**
     * 初始化SDK（疲劳度统计已初始化时跳过）
     */
    public void initSdk(Context context, int appId, int channelId) {
        // Returning here keeps the appId and channelId from the first successful call; later calls
        // with other ids change nothing.
        if (FatigueAnalytics.INSTANCE.isInitialized() || initialized) {
            return;
        }
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(12)
                .setAppId(appId)
                .setChannelId(channelId)
                .setTaskVersion("1.9.5")
                .setAccessType(AccessType.MAIN_LAND);

        // Passing the application context rather than the caller's context keeps the SDK from
        // holding on to a short-lived Activity.
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), builder.build());
        initialized = true;
        Logger.debug("UserTermDfgaApi", "UserTermDfgaApi SDK version: " + "1.9.5");
    }

    /**
     * 合规提示弹框成功展示
     */
    public void reportTipsView(Context context) {
        // Capacity 1 matches the single parameter each event sends.
        Map<String, String> param = new HashMap<>(1);
        param.put("result", "success");
        DfgaPlatform.getInstance().uploadEvent(context, 12, "openUAPPTipsView", param);
    }

    /**
     * 提示框子页面成功展示
     *
     * @param url 子页面地址
     */
    public void reportSubpageView(Context context, String url) {
        Map<String, String> param = new HashMap<>(1);
        param.put("url", url);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "openUAPPTipsSubpageView", param);
    }

    /**
     * 提示框子页面错误展示
     *
     * @param url 子页面地址
     */
    public void reportSubpageError(Context context, String url) {
        Map<String, String> param = new HashMap<>(1);
        param.put("url", url);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "openUAPPTipsSubpageError", param);
    }

    /**
     * 提示框点击同意按钮
     *
     * @param page    第几页
     */
    public void reportAgreeClick(Context context, int page) {
        Map<String, String> param = new HashMap<>(1);
        // The page number is sent as a decimal string, e.g. page 2 becomes "2".
        param.put("page", String.valueOf(page));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "clickUAPPTipsAgreeButton", param);
    }

    /**
     * 提示框点击不同意按钮
     *
     * @param page    第几页
     */
    public void reportDisagreeClick(Context context, int page) {
        Map<String, String> param = new HashMap<>(1);
        param.put("page", String.valueOf(page));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "clickUAPPTipsDisagreeButton", param);
    }

    /**
     * 二级确认框成功展示
     */
    public void reportSecondTipsView(Context context) {
        Map<String, String> param = new HashMap<>(1);
        param.put("result", "success");
        DfgaPlatform.getInstance().uploadEvent(context, 12, "openSecondUAPPTipsView", param);
    }

    /**
     * 停止数据采集（本地已同意协议时不停止）
     */
    public void disableDataCollect(Context context) {
        try {
            // A null context is only logged; execution continues, and anything the later calls
            // throw is caught below.
            if (null == context) {
                Logger.error("UserTermDfgaApi", "disableDataCollect context is NULL!");
            }
            // When saveUserTermAgreed has already stored the agreement, collection is left on and
            // the SDK is not called.
            if (UserTermStore.isUserTermAgreed(context)) {
                Logger.debug("UserTermDfgaApi", "Have agreed not disableDataCollect!");
                return;
            }
            Logger.debug("UserTermDfgaApi", "disableDataCollect");
            DfgaPlatform.getInstance().disableDataCollect(context);
        } catch (Exception e) {
            Logger.error("UserTermDfgaApi", "disableDataCollect Exception: " + e.getMessage());
        } catch (Error e) {
            Logger.error("UserTermDfgaApi", "disableDataCollect Error: " + e.getMessage());
        }
    }

    /**
     * 开启数据采集
     */
    public void enableDataCollect(Context context) {
        try {
            if (null == context) {
                Logger.debug("UserTermDfgaApi", "enableDataCollect context is NULL!");
            }
            Logger.debug("UserTermDfgaApi", "enableDataCollect");
            // Unlike disableDataCollect there is no agreement check, so every call reaches the
            // SDK.
            DfgaPlatform.getInstance().enableDataCollect(context);
        } catch (Exception e) {
            Logger.error("UserTermDfgaApi", "enableDataCollect Exception: " + e.getMessage());
        } catch (Error e) {
            Logger.error("UserTermDfgaApi", "enableDataCollect Error: " + e.getMessage());
        }
    }


}
