/*
 * Caches task records in memory in front of SdkPreferences, keyed by the task id as a string.
 * initTask writes a record to both the map and the preferences, and getTaskInfo prefers the map
 * but otherwise reads the preferences. isValidTask checks a record before it is used. All map
 * access goes through synchronized methods on the single instance.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.model.ServerConfig;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaskInfoCache {
    private HashMap<String, ServerConfig> taskInfoMap;

    private TaskInfoCache() {
        taskInfoMap = new HashMap<>();
    }

    public static TaskInfoCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized ServerConfig getTaskInfo(Context context, int id) {
        ServerConfig taskInfo;
        // A disk read is not put into the map, so every lookup of a task that was not set up
        // through initTask in this process reads the preferences again.
        if (taskInfoMap.containsKey(String.valueOf(id))) {
            taskInfo = taskInfoMap.get(String.valueOf(id));
            Logger.logVerbose("get TaskInfo from memory taskInfo:" + taskInfo);
        } else {
            taskInfo = SdkPreferences.loadTaskInfo(context, id);
            Logger.logVerbose("get TaskInfo from disk taskInfo:" + taskInfo);
        }
        return taskInfo;
    }

    public synchronized void initTask(Context context, DfgaConfig config) {
        ServerConfig taskInfo = new ServerConfig(
                    config.taskId,
                    config.appId,
                    config.channelId,
                    config.taskVersion
            );

        taskInfoMap.put(String.valueOf(config.taskId), taskInfo);
        SdkPreferences.saveTaskInfo(context, taskInfo);
        // Reads the record back from the preferences and logs it; the apply in saveTaskInfo has
        // already updated the in-memory copy, so this read sees the new values.
        Logger.logError(SdkPreferences.loadTaskInfo(context, config.taskId).toString());
    }

    /**
     * Null, a task id of 0 or less, or an app id of 0 or less give false; with debug logging on,
     * the two id checks throw IllegalStateException instead of returning.
     */
    public boolean isValidTask(ServerConfig taskInfo) {
        boolean valid = false;
        if (taskInfo != null) {
            if (taskInfo.getTaskId() <= 0) {
                Logger.logError("taskInfo: tid = " + taskInfo.getTaskId());
                if (Logger.isDebugEnabled()) {
                    throw new IllegalStateException("please call init app info first. tid = " + taskInfo.getTaskId());
                }
            } else if (taskInfo.getAppId() <= 0) {
                Logger.logError("taskInfo: aid = " + taskInfo.getAppId());
                if (Logger.isDebugEnabled()) {
                    throw new IllegalStateException(
                            "please call initAppInfo first. aid:" + taskInfo.getAppId()
                    );
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }

    public synchronized String describeTasks() {
        StringBuilder sb = new StringBuilder();
        // HashMap order is unspecified, so tasks may be listed in any order; an empty map gives an
        // empty string.
        Iterator<Map.Entry<String, ServerConfig>> it = taskInfoMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ServerConfig> entry = it.next();
            sb.append(entry.getValue().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private static class SingletonHolder {
        private static final TaskInfoCache INSTANCE = new TaskInfoCache();
    }
}
