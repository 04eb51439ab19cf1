/*
 * Keeps the SDK's persistent settings in the private SharedPreferences file "PreferencesTools",
 * which getPrefs and getEditor reopen on every call. The setters cover three groups: config fields
 * copied in one pass by saveConfig, per-task records keyed by task id, and interval and piece
 * counters. Most writes use commit, so they finish before returning, while saveTaskInfo uses
 * apply. The cid and eid savers store empty input as the NULL placeholder, which is also their
 * getters' default, so a missing key and an emptied value read back alike.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.model.ServerConfig;
import com.tortatix.dfga.sdk.utils.Constant;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetworkUtils2;
import com.tortatix.dfga.sdk.utils.ReflectUtils;

public class SdkPreferences {
    /**
     * Holds the last delta computed in this process; getDeltaTime reads the stored copy, not this
     * field.
     */
    private static long serverTimeDelta = 0L;

    public synchronized static int getTaskId(Context context) {
        return getPrefs(context).getInt("preference_task_id", 0);
    }

    /**
     * Assembles a task record from the per-task keys. A task that was never saved comes back with
     * app id 0, channel id 0 and version "", which TaskInfoCache.isValidTask treats as invalid.
     */
    public static synchronized ServerConfig loadTaskInfo(Context context, int tid) {
        return new ServerConfig()
                .setAppId(getTaskAppId(context, tid))
                .setChannelId(getTaskChannelId(context, tid))
                .setTaskVersion(getTaskVersion(context, tid))
                .setTaskId(tid);
    }

    /**
     * Per-task keys append the id, so task 4 is stored under "task_app_id_4" and records for
     * different tasks never overwrite each other.
     */
    private static String taskAppIdKey(int tid) {
        return "task_app_id_" + tid;
    }

    /**
     * The delta is server time minus local time: a server time of 1,000,500 ms read at local
     * 1,000,000 ms stores 500. Zero or negative input is ignored and the previous delta stays.
     */
    public static synchronized void saveTimeDelta(Context context, long serverTime) {
        if (serverTime > 0) {
            serverTimeDelta = serverTime - System.currentTimeMillis();
            getEditor(context).putLong("dfga_one_delta_time", serverTimeDelta).commit();
        }
    }

    /**
     * Copies each config field through its own saver with one commit per field, so a failure part
     * way leaves the earlier fields written. It also always marks DeviceUtils with the
     * "SDK_TYPE_GAME" type. The savers below decide how empty, null or zero fields are handled.
     */
    public static synchronized void saveConfig(Context context, DfgaConfig dfgaConfig) {
        Logger.logDebugTagged("PreferencesTools", "init() dfgaConfig: " + dfgaConfig);
        SdkPreferences.saveAdId(context, dfgaConfig.adId);
        SdkPreferences.saveAfId(context, dfgaConfig.afId);
        SdkPreferences.saveOaid(context, dfgaConfig.oaId);
        DeviceUtils.setSdkType(context, "SDK_TYPE_GAME");
        SdkPreferences.saveAppId(context, dfgaConfig.oneAppId);
        SdkPreferences.savePlatform(context, dfgaConfig.platform);
        SdkPreferences.saveMediaId(context, dfgaConfig.mediaId);
        SdkPreferences.saveProjectName(context, dfgaConfig.projectName);
        SdkPreferences.saveAppDownloadChannel(context, dfgaConfig.appDownloadChannel);
        SdkPreferences.saveCid(context, dfgaConfig.cid);
        SdkPreferences.saveEid(context, dfgaConfig.eid);
    }

    /**
     * Writes the task's fields under its own keys and also makes it the current task that
     * getTaskId returns. apply updates the in-memory copy at once and the disk later, so reads in
     * this process see the new values immediately.
     */
    public static synchronized void saveTaskInfo(Context context, ServerConfig taskInfo) {
        int taskId = taskInfo.getTaskId();
        getEditor(context)
                .putInt("preference_task_id", taskId)
                .putInt(taskAppIdKey(taskId), taskInfo.getAppId())
                .putInt(taskChannelKey(taskId), taskInfo.getChannelId())
                .putString(taskVersionKey(taskId), taskInfo.getTaskVersion())
                .apply();
    }

    public static void saveAdId(Context context, String adId) {
        // Null or empty is stored as "" both here and in DeviceUtils, so both end up holding the
        // same empty value.
        getEditor(context).putString("preference_ad_id", !TextUtils.isEmpty(adId) ? adId : "").commit();
        DeviceUtils.setAdid(context, TextUtils.isEmpty(adId) ? "" : adId);

    }

    public static void saveStopReporting(Context context, boolean stop) {
        getEditor(context).putBoolean("dfga_one_stop_reporting", stop).commit();
    }

    /**
     * Defaults to 3 when no interval has been saved; the monitor interval below defaults to 60.
     */
    public synchronized static int getIntervalTime(Context context) {
        return getPrefs(context).getInt("preference_interval_time", 3);
    }

    public static synchronized int getTaskAppId(Context context, int tid) {
        return getPrefs(context).getInt(taskAppIdKey(tid), 0);
    }

    private static String taskVersionKey(int tid) {
        return "task_task_version_" + tid;
    }

    public static void saveOaid(Context context, String oaId) {
        // Only DeviceUtils receives the OAID, and nothing is stored in this file; null or empty is
        // passed on as the NULL placeholder.
        DeviceUtils.setMiitOAID(context, TextUtils.isEmpty(oaId) ? Constant.DefaultValue.NULL : oaId);
    }

    public static synchronized int getPiece(Context context) {
        return getPrefs(context).getInt("preference_piece", 0);
    }

    private static String taskChannelKey(int tid) {
        return "task_channel_id_" + tid;
    }

    public static synchronized String getTaskVersion(Context context, int tid) {
        return getPrefs(context).getString(taskVersionKey(tid), "");
    }

    public static void saveAfId(Context context, String afId) {
        getEditor(context).putString("preference_af_id", !TextUtils.isEmpty(afId) ? afId : "").commit();
    }

    public static synchronized int getMonitorIntervalTime(Context context) {
        return getPrefs(context).getInt("preference_monitor_interval_time", 60);
    }

    public static synchronized int getTaskChannelId(Context context, int tid) {
        return getPrefs(context).getInt(taskChannelKey(tid), 0);
    }

    public static void saveCpuInfo(Context context, String cpuInfo) {
        getEditor(context).putString("preference_cpu_info", !TextUtils.isEmpty(cpuInfo) ? cpuInfo : "").commit();
    }

    public static synchronized int getMonitorPiece(Context context) {
        return getPrefs(context).getInt("preference_monitor_piece", 0);
    }

    public static synchronized void saveIntervalTime(Context context, int intervalTime) {
        getEditor(context).putInt("preference_interval_time", intervalTime).commit();
    }

    public static void saveGpuInfo(Context context, String gpuInfo) {
        getEditor(context).putString("preference_gpu_info", !TextUtils.isEmpty(gpuInfo) ? gpuInfo : "").commit();
    }

    public static String getAdId(Context context) {
        // When NetworkUtils2.isEmptyOrNull flags the stored value (the default for an absent key
        // is the NULL placeholder), the id is fetched from DeviceUtils.getAdid through reflection
        // instead.
        String adId = getPrefs(context).getString("preference_ad_id", Constant.DefaultValue.NULL);
        if (NetworkUtils2.isEmptyOrNull(adId)) {
            return (String) ReflectUtils.invokeMethod("com.brimemex.framework.base.device.DeviceUtils",
                    "getAdid", new Class[]{Context.class}, new Object[]{context});
        } else {
            return adId;
        }
    }

    public static synchronized void savePiece(Context context, int piece) {
        getEditor(context).putInt("preference_piece", piece).commit();
    }

    public static void saveCid(Context context, String cid) {
        // Empty or null is stored as the NULL placeholder, which is also getCid's default, so an
        // absent cid and an emptied cid read back the same; saveEid follows the same rule.
        getEditor(context).putString("dfga_one_cid", TextUtils.isEmpty(cid) ? Constant.DefaultValue.NULL : cid).commit();
    }

    public static String getAfId(Context context) {
        return getPrefs(context).getString("preference_af_id", Constant.DefaultValue.NULL);
    }

    public static synchronized void saveMonitorIntervalTime(Context context, int intervalTime) {
        getEditor(context).putInt("preference_monitor_interval_time", intervalTime).commit();
    }

    public static void saveEid(Context context, String eid) {
        getEditor(context).putString("dfga_one_eid", TextUtils.isEmpty(eid) ? Constant.DefaultValue.NULL : eid).commit();
    }

    public static String getCpuInfo(Context context) {
        return getPrefs(context).getString("preference_cpu_info", Constant.DefaultValue.NULL);
    }

    public static synchronized void saveMonitorPiece(Context context, int piece) {
        getEditor(context).putInt("preference_monitor_piece", piece).commit();
    }

    public static synchronized void savePlatform(Context context, String platform) {
        // Null leaves the earlier platform in place, so getPlatform returns null only when no
        // platform was ever saved.
        if (platform != null) {
            getEditor(context).putString("dfga_one_platform", platform).commit();
        }
    }

    public static String getGpuInfo(Context context) {
        return getPrefs(context).getString("preference_gpu_info", Constant.DefaultValue.NULL);
    }

    public static synchronized void saveAppId(Context context, int appId) {
        // Zero is skipped, so an unset config value never overwrites a saved id, and getAppId's
        // default of -1 shows that no non-zero id was ever saved; saveMediaId follows the same
        // rule.
        if (appId != 0) {
            getEditor(context).putInt("dfga_one_app_id", appId).commit();
        }
    }

    public static synchronized void saveProjectName(Context context, String projectName) {
        Log.e("PreferencesTools", "setDfgaProjectName() projectName:" + projectName);
        // Null is passed through, and SharedPreferences treats a null string as removing the key,
        // so getProjectName then returns ""; saveAppDownloadChannel behaves the same way.
        getEditor(context).putString("dfga_one_app_project", projectName).commit();
    }

    public static String getCid(Context context) {
        return getPrefs(context).getString("dfga_one_cid", Constant.DefaultValue.NULL);
    }

    public static synchronized void saveMediaId(Context context, int mediaId) {
        if (mediaId != 0) {
            getEditor(context).putInt("dfga_one_media_id", mediaId).commit();
        }
    }

    public static synchronized void saveAppDownloadChannel(Context context, String appDownloadChannel) {
        getEditor(context).putString("dfga_one_app_download_channel", appDownloadChannel).commit();
    }

    public static String getEid(Context context) {
        return getPrefs(context).getString("dfga_one_eid", Constant.DefaultValue.NULL);
    }

    public static boolean isStopReporting(Context context) {
        return getPrefs(context).getBoolean("dfga_one_stop_reporting", false);
    }

    public synchronized static int getAppId(Context context) {
        return getPrefs(context).getInt("dfga_one_app_id", -1);
    }

    public synchronized static String getPlatform(Context context) {
        return getPrefs(context).getString("dfga_one_platform", null);
    }


    public synchronized static int getMediaId(Context context) {
        return getPrefs(context).getInt("dfga_one_media_id", -1);
    }

    public synchronized static long getDeltaTime(Context context) {
        // Returns the persisted delta, so the value survives restarts; it is 0 when saveTimeDelta
        // never stored a positive server time.
        return getPrefs(context).getLong("dfga_one_delta_time", 0);
    }

    public static synchronized String getProjectName(Context context) {
        String projectName = getPrefs(context).getString("dfga_one_app_project", "");
        Log.e("PreferencesTools", "getDfgaProjectName() projectName:" + projectName);
        return projectName;
    }

    public static synchronized String getAppDownloadChannel(Context context) {
        return getPrefs(context).getString("dfga_one_app_download_channel", "");
    }

    // Task 4 takes precedence over task 2; 0 when neither has an app id stored.
    public static int getAppMode(Context context) {
        // Example: with "task_app_id_4" unset and "task_app_id_2" set to 7, the result is 2.
        int appMode = 0;
        if (getTaskAppId(context, 4) != 0) {
            appMode = 4;
        } else if (getTaskAppId(context, 2) != 0) {
            appMode = 2;
        }
        return appMode;
    }

    private synchronized static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Every accessor reopens the file by name, and the platform returns the same instance for a
     * given name, so repeated calls share one in-memory copy.
     */
    private synchronized static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("PreferencesTools",
                Context.MODE_PRIVATE);
    }

}
