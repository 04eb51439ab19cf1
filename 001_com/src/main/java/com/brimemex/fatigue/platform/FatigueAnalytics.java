/*
 * Sends the SDK's analytics events through DfgaPlatform, as a single enum instance. init records
 * that setup ran and configures the platform with the app id, channel id and a fixed task id. Each
 * report method builds a string map keyed by uid, serverid and roleid, adds fields for that event,
 * and uploads it under a named event with the same task id. The report methods do not check the
 * initialized flag; only isInitialized exposes it.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK统计数据上报
 */
public enum FatigueAnalytics {
    // SDK统计数据上报类单例
    INSTANCE;
    // 日志tag
    private static final String TAG = "FatiguePlatform";
    // 保存初始化标志
    private boolean initialized;

    /**
     * 初始化
     *
     * @param context   Android 应用程序上下文
     * @param appid     该游戏应用的appid
     * @param channelId 渠道Id
     */
    public void init(Context context, int appid, int channelId) {
        // Set before the platform is configured, so isInitialized already returns true if the
        // calls below throw.
        initialized = true;
        Logger.debug(TAG, "Fatigue SDK version: " + "1.9.5");
        // Task id 12 is the same value every upload call in this enum passes, so events land under
        // the task configured here.
        DfgaConfig.Builder builder = new DfgaConfig.Builder().setTaskId(12)
                .setAppId(appid)
                .setChannelId(channelId)
                .setTaskVersion("1.9.5")
                .setAccessType(AccessType.MAIN_LAND);
        // The application context is passed rather than the caller's context, so a short-lived
        // Activity is not handed to the platform.
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), builder.build());
    }

    /**
     * 锐眼埋点上传角色登录信息
     */
    public void roleLogin(Context context, String userId, int serverId, String roleId) {
        // Sized for the three id fields; the numeric server id is stored as text because the map
        // holds only strings.
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", userId);
        params.put("serverid", String.valueOf(serverId));
        params.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogin", params);
    }

    /**
     * 锐眼埋点上传角色登出信息
     */
    public void roleLogout(Context context, String userId, int serverId, String roleId) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", userId);
        params.put("serverid", String.valueOf(serverId));
        params.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogout", params);
    }

    /**
     * 锐眼埋点上传封禁信息
     */
    public void notifyBanned(Context context, String userId, int serverId, String roleId, int bannedType, String bannedReason, int realUser, int accountType) {
        // Seven entries: the three ids plus four ban fields, with the int values converted to
        // strings.
        Map<String, String> params = new HashMap<>(7);
        params.put("uid", userId);
        params.put("serverid", String.valueOf(serverId));
        params.put("roleid", roleId);
        params.put("bannedType", String.valueOf(bannedType));
        params.put("bannedReason", bannedReason);
        params.put("realUser", String.valueOf(realUser));
        params.put("accountType", String.valueOf(accountType));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNotify", params);
    }

    /**
     * 游戏计时开始
     */
    public void timerStarted(Context context, String userId, int serverId, String roleId, int interval) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", userId);
        params.put("serverid", String.valueOf(serverId));
        params.put("roleid", roleId);
        // Start and stop share the event name FatigueTimer and differ only in status, "1" here and
        // "0" in timerStopped; interval is passed through unchanged, so it can be -1.
        params.put("status", "1");
        params.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", params);
    }

    /**
     * 游戏计时暂停
     */
    public void timerStopped(Context context, String userId, int serverId, String roleId, int interval) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", userId);
        params.put("serverid", String.valueOf(serverId));
        params.put("roleid", roleId);
        params.put("status", "0");
        params.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", params);
    }

    /**
     * 网络错误上报至锐眼埋点
     */
    public void networkError(Context context, String userId, String serverId, String roleId, int statusCode, int errorCode, String url, String apiError) {
        // Unlike the other reports, serverId arrives already as a String and is stored as given.
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", userId);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        // At this call the map holds only the three id fields; url and error are put in
        // afterwards, for the FatigueNetworkError event.
        DfgaPlatform.getInstance().uploadNetError(context, 12, url, String.valueOf(statusCode), String.valueOf(errorCode), "volley", "", params);
        params.put("url", url);
        params.put("error", apiError);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNetworkError", params);
    }

    /**
     * 判断是否初始化过
     */
    public boolean isInitialized() {
        // Nothing in this enum resets the flag, so after the first init it stays true for the life
        // of the process.
        return initialized;
    }
}
