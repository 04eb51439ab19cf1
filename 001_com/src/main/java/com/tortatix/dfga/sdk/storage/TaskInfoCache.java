package com.tortatix.dfga.sdk.storage;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.model.ServerConfig;
import com.tortatix.dfga.sdk.net.SdkLogger;

import java.util.HashMap;

public class TaskInfoCache {

    /**
     * Keyed by the decimal string of the tid.
     */
    private HashMap<String, ServerConfig> taskInfoMap;

    private TaskInfoCache() {
        taskInfoMap = new HashMap<>();
    }

    public static TaskInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }



    /**
     * 初始化app信息
     *
     * @param dfgaConfig    参数
     */
    public synchronized void updateTaskInfo(Context context, DfgaConfig dfgaConfig) {
        int tid = dfgaConfig.taskId;
        ServerConfig taskInfo = new ServerConfig(tid, dfgaConfig.appId, dfgaConfig.channelId, dfgaConfig.taskVersion);
        // The memory entry replaces any earlier one for this tid before the same values are
        // written to preferences.
        taskInfoMap.put(String.valueOf(tid), taskInfo);

        Preferences.saveTaskInfo(context, taskInfo);
        // Reads back from preferences to log what was stored; apply() has already updated the
        // in-memory preferences.
        SdkLogger.error(Preferences.loadTaskInfo(context, tid).toString());
    }

    public synchronized ServerConfig getTaskInfo(Context context, int tid) {
        ServerConfig taskInfo;
        if (taskInfoMap.containsKey(String.valueOf(tid))) {
            taskInfo = taskInfoMap.get(String.valueOf(tid));
            SdkLogger.verbose("get TaskInfo from memory taskInfo:" + taskInfo);
        } else {
            // Disk results are not added to the map. An unsaved tid gives ids of 0 and an empty
            // version, which isValid rejects.
            taskInfo = Preferences.loadTaskInfo(context, tid);
            SdkLogger.verbose("get TaskInfo from disk taskInfo:" + taskInfo);
        }
        return taskInfo;
    }

    /**
     * 校验taskInfo是否符合上报数据的要求
     */
    public boolean isValid(ServerConfig taskInfo) {
        if (taskInfo != null) {
            if (taskInfo.getTaskId() <= 0) {
                SdkLogger.error("taskInfo: tid = " + taskInfo.getTaskId());
                if (SdkLogger.isDebugEnabled()) {
                    throw new IllegalStateException("please call init app info first."
                            + " tid = " + taskInfo.getTaskId());
                }
                return false;
            }
            if (taskInfo.getAppId() <= 0) {
                SdkLogger.error("taskInfo: aid = " + taskInfo.getAppId());
                if (SdkLogger.isDebugEnabled()) {
                    throw new IllegalStateException("please call initAppInfo first. aid:" + taskInfo.getAppId());
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private static class InstanceHolder {
        private static final TaskInfoCache INSTANCE = new TaskInfoCache();
    }
}
