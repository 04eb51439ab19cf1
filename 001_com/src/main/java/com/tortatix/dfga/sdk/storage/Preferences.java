package com.tortatix.dfga.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.model.ServerConfig;
import com.tortatix.dfga.sdk.net.SdkLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于服务端属性配置信息缓存
 *
 */
public class Preferences {

    /**获取Editor类对象**/
    private static synchronized SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**引用app的、SharedPreferences的文件*/
    private static synchronized SharedPreferences getPreferences(Context context) {
        // Every value in this class lives in the single private "PreferenceManager" file.
        return context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
    }


    /**===========================================任务 taskId ============================================**/

    /**
     * 从DfgaConfig中初始化广告ID、平台等信息, 并扫描已安装的应用.
     *
     * @param context   Android 上下文
     * @param dfgaConfig    配置参数
     */
    public static synchronized void init(Context context, DfgaConfig dfgaConfig) {
        SdkLogger.debugTagged("PreferencesTools", "init() dfgaConfig: " + dfgaConfig);
        // The ids are stored before the app scan, and the scan runs before the one-app fields are
        // set.
        setAdId(context, dfgaConfig.adId);
        setAfId(context, dfgaConfig.afId);
        scanAppList(context, dfgaConfig.taskId);
        setOneAppId(context, dfgaConfig.oneAppId);
        setOnePlatform(context, dfgaConfig.platform);
        setOneMediaId(context, dfgaConfig.mediaId);
    }

    /**
     * 扫描已安装的应用，如果是首次安装则写入，如果非首次安装，则进行安装列表变化的比较。间隔一天校验一次
     */
    public static synchronized void scanAppList(Context context, int taskId) {
        long time = System.currentTimeMillis();
        // In seconds, to match INTERVAL_APP_SCAN.
        long currentTime = time/1000;
        long interval = getScanAppListInterval(context);
        SdkLogger.debug("currentTime " + currentTime + "----------interval " + interval);
        // The stored value is the time of the last scan in seconds. With a last scan at 1000, a
        // scan at 87400 (86400 later) is skipped, and one at 87401 runs.
        if (interval != 0 && ((currentTime - interval) <= INTERVAL_APP_SCAN)) {
            SdkLogger.debug("app scan:interval != 0 || currentTime - interval <= INTERVAL_APP_SCAN");
            return;
        }
        SdkLogger.debug("interval == 0 || currentTime - interval > INTERVAL_APP_SCAN");
        // The time is recorded before scanning, so a scan that throws is not retried until the
        // interval has passed again.
        setScanAppListInterval(context, currentTime);
        List<String> appList = getAppScanList(context);
        // On the first run the installed list is only saved as a baseline, and no event is sent.
        if (appList == null || appList.size() == 0) {
            saveAppScanList(context, getInstalledAppList(context));
            return;
        }
        List<String> lastList = getInstalledAppList(context);
        List<String> bothList = new ArrayList<>(appList);
        bothList.retainAll(lastList);
        List<String> addList = new ArrayList<>(lastList);
        addList.removeAll(appList);
        List<String> delList = new ArrayList<>(appList);
        delList.removeAll(lastList);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("both", Arrays.toString(bothList.toArray()));
        dataMap.put("add", Arrays.toString(addList.toArray()));
        dataMap.put("del", Arrays.toString(delList.toArray()));
        // Saved before sending, so the next comparison is against this scan even if sending fails.
        saveAppScanList(context, lastList);
        EventDispatcher.getInstance().dispatchEvent(context, taskId, "appList", dataMap, 2);
    }

    /**
     * 已安装应用的包名列表
     */
    private static List<String> getInstalledAppList(Context context) {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /**
     * 存储 tid 对应的 taskInfo 信息
     *
     * @param context   Android 上下文
     * @param taskInfo  待存储的应用信息
     */
    public static synchronized void saveTaskInfo(Context context, ServerConfig taskInfo) {
        int tid = taskInfo.getTaskId();
        // The current task id and the fields keyed by this tid are written in one apply(), which
        // updates memory at once and writes to disk in the background.
        getEditor(context)
                .putInt(PREFERENCE_TASK_ID, tid)
                .putInt(appIdKey(tid), taskInfo.getAppId())
                .putInt(channelIdKey(tid), taskInfo.getChannelId())
                .putString(taskVersionKey(tid), taskInfo.getTaskVersion()).apply();
    }

    /**
     * 从磁盘读取对应 tid 的所有存储信息
     *
     * @param context   Android 上下文
     * @param tid   任务 ID
     * @return 对应 tid 的信息聚合
     */
    public static synchronized ServerConfig loadTaskInfo(Context context, int tid) {
        return new ServerConfig()
                .setAppId(getAppId(context, tid))
                .setChannelId(getChannelId(context, tid))
                .setTaskVersion(getTaskVersion(context, tid))
                .setTaskId(tid);
    }

    public static synchronized int getCurrentTaskId(Context context) {
        // 0 means no task has been saved yet.
        return getPreferences(context).getInt(PREFERENCE_TASK_ID, 0);
    }

    public static synchronized int getAppId(Context context, int tid) {
        return getPreferences(context).getInt(appIdKey(tid), 0);
    }

    /**
     * 获取 TaskVersion
     *
     * @param context   Android 上下文
     * @param tid   任务 ID
     * @return  tid 对应的 TaskVersion
     */
    public static synchronized String getTaskVersion(Context context, int tid) {
        return getPreferences(context).getString(taskVersionKey(tid), "");

    }
    /**
     * 获取 ChannelId
     *
     * @param context   Android 上下文
     * @param tid   任务 ID
     * @return  tid 对应的 ChannelId
     */
    public static synchronized int getChannelId(Context context, int tid) {
        return getPreferences(context).getInt(channelIdKey(tid), 0);

    }

    /**
     * 设置默认上传间隔
     *
     * @param context   Android 上下文
     * @param time  默认上传间隔
     */
    public static synchronized void setIntervalTime(Context context, int time) {
        getEditor(context).putInt(PREFERENCE_INTERVAL_TIME, time).commit();
    }


    /**
     * 从磁盘读取上传间隔
     *
     * @param context   Android 上下文
     * @return  上传间隔数
     */
    public static synchronized int getIntervalTime(Context context) {
        // Defaults to 3 when never set.
        return getPreferences(context).getInt(PREFERENCE_INTERVAL_TIME, 3);
    }

    /**
     * 设置数据条数
     *
     * @param context   Android 上下文
     * @param piece 数据条数
     */
    public static synchronized void setPiece(Context context, int piece) {
        getEditor(context).putInt(PREFERENCE_PIECE, piece).commit();
    }

    /**
     * 从磁盘读取数据条数
     *
     * @param context   Android 上下文
     * @return 数据条数
     */
    public static synchronized int getPiece(Context context) {
        // Defaults to 0 when never set.
        return getPreferences(context).getInt(PREFERENCE_PIECE, 0);
    }

    /**
     * 设置监测时间信息
     *
     * @param context   Android 上下文
     * @param monitorInterval   监测时间信息
     */
    public static synchronized void setMonitorIntervalTime(Context context, int monitorInterval) {
        getEditor(context).putInt(PREFERENCE_MONITOR_INTERVAL_TIME, monitorInterval).commit();
    }


    /**
     * 从磁盘读取监测时间信息
     *
     * @param context   Android 上下文
     * @return 监测时间信息
     */
    public static synchronized int getMonitorIntervalTime(Context context) {
        // Defaults to 60 when never set.
        return getPreferences(context).getInt(PREFERENCE_MONITOR_INTERVAL_TIME, 60);
    }


    /**
     * 设置监测数据条数
     *
     * @param context   Android 上下文
     * @param monitorPiece  监测数据条数
     */
    public static synchronized void setMonitorPiece(Context context, int monitorPiece) {
        getEditor(context).putInt(PREFERENCE_MONITOR_PIECE, monitorPiece).commit();
    }


    /**
     * 从磁盘读取监测数据条数
     *
     * @param context   Android 上下文
     * @return  监测数据条数
     */
    public static synchronized int getMonitorPiece(Context context) {
        return getPreferences(context).getInt(PREFERENCE_MONITOR_PIECE, 0);
    }


    public static void setAdId(Context context, String adId) {
        // A null or empty adId is stored as "", so the "NULL" default in getAdId appears only if
        // the id was never set.
        getEditor(context).putString(PREFERENCE_AD_ID, TextUtils.isEmpty(adId)? "" : adId).commit();
        DeviceUtils.setAdid(context, TextUtils.isEmpty(adId) ? "" : adId);
    }

    public static String getAdId(Context context) {
        return getPreferences(context).getString(PREFERENCE_AD_ID, "NULL");
    }

    public static void setAfId(Context context, String afId) {
        // Same rule as setAdId: null or empty is stored as "".
        getEditor(context).putString(PREFERENCE_AF_ID, TextUtils.isEmpty(afId)? "" : afId).commit();
    }

    public static String getAfId(Context context) {
        return getPreferences(context).getString(PREFERENCE_AF_ID, "NULL");
    }

    public static void setScanAppListInterval(Context context, long time) {
        getEditor(context).putLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, time).commit();
    }

    public static long getScanAppListInterval(Context context) {
        return getPreferences(context).getLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, 0);
    }

    public static void saveAppScanList(Context context, List<String> appList) {
        if (appList != null) {
            // A null list is skipped and leaves the stored list unchanged.
            getEditor(context).putString(PREFERENCE_SCAN_APP_LIST, JsonUtils.toJson(appList)).apply();
        } else {
            SdkLogger.debugTagged("PreferenceManager", "setAppScanList list ------- is empty!!!!");
        }
    }

    public static List<String> getAppScanList(Context context) {
        List<String> appList = new ArrayList<>();
        String json = getPreferences(context).getString(PREFERENCE_SCAN_APP_LIST, "");
        if (!TextUtils.isEmpty(json)) {
            // Whatever the JSON parse returns is handed back as is; an unset key gives an empty
            // list.
            appList = JsonUtils.fromJsonExposed(json, new TypeToken<List<String>>(){});
        }
        return appList;

    }


    public static synchronized void setOneAppId(Context context, int appId) {
        // 0 is ignored, so the previous value, or the -1 default, stays.
        if (appId != 0) {
            getEditor(context).putInt(Preferences.PREFERENCE_ONE_APP_ID, appId).commit();
        }
    }

    public static synchronized int getOneAppId(Context context) {
        return getPreferences(context).getInt(Preferences.PREFERENCE_ONE_APP_ID, -1);
    }

    public static synchronized void setOnePlatform(Context context, String platform) {
        // null is ignored, so the previous value, or the null default, stays.
        if (platform != null) {
            getEditor(context).putString(Preferences.PREFERENCE_ONE_PLATFORM, platform).commit();
        }
    }

    public static synchronized String getOnePlatform(Context context) {
        return getPreferences(context).getString(Preferences.PREFERENCE_ONE_PLATFORM, null);
    }

    public static synchronized void setOneMediaId(Context context, int mediaId) {
        // 0 is ignored, so the previous value, or the -1 default, stays.
        if (mediaId != 0) {
            getEditor(context).putInt(Preferences.PREFERENCE_ONE_MEDIA_ID, mediaId).commit();
        }
    }

    public static synchronized int getOneMediaId(Context context) {
        return getPreferences(context).getInt(Preferences.PREFERENCE_ONE_MEDIA_ID, -1);
    }


    /**
     * 返回第一个已保存 appId 的任务: 先查任务 4，再查任务 2，都没有时返回 0
     */
    public static int getActiveTaskType(Context context) {
        if (getAppId(context, 4) != 0) {
            return 4;
        }
        else if (Preferences.getAppId(context, 2) != 0) {
            return 2;
        }
        return 0;
    }

    /** 应用列表扫描间隔，单位秒 */
    private static final long INTERVAL_APP_SCAN                     = 86400L;

    private static final String PREFERENCE_PIECE                    = "preference_piece";
    private static final String PREFERENCE_INTERVAL_TIME            = "preference_interval_time";
    private static final String PREFERENCE_MONITOR_PIECE            = "preference_monitor_piece";
    private static final String PREFERENCE_MONITOR_INTERVAL_TIME    = "preference_monitor_interval_time";
    private static final String PREFERENCE_AD_ID                    = "preference_ad_id";
    private static final String PREFERENCE_AF_ID                    = "preference_af_id";
    private static final String PREFERENCE_TASK_ID                  = "preference_task_id";
    private static final String PREFERENCE_SCAN_APP_LIST_INTERVAL   = "preference_scan_app_list_interval";
    private static final String PREFERENCE_SCAN_APP_LIST            = "preference_scan_app_list";
    private static final String PREFERENCE_ONE_APP_ID = "dfga_one_app_id";
    private static final String PREFERENCE_ONE_PLATFORM = "dfga_one_platform";
    private static final String PREFERENCE_ONE_MEDIA_ID = "dfga_one_media_id";


    /**
     * Task fields are keyed by tid, so each task keeps its own values in the shared file.
     */
    private static String appIdKey(int tid) {
        return "task_app_id_" + tid;
    }

    private static String taskVersionKey(int tid) {
        return "task_task_version_" + tid;
    }

    private static String channelIdKey(int tid) {
        return "task_channel_id_" + tid;
    }

    private static class InstanceHolder {
        private static final Preferences INSTANCE = new Preferences();
    }
}
