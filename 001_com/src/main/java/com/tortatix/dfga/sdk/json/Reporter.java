/*
 * Implementations receive each call's parameters through addCommonParams, report misuse through
 * the three report methods, and send the accumulated counts when scheduleNext runs.
 */
package com.tortatix.dfga.sdk.json;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Monitor of the platform's API calls: counts each call and reports misuse as error events.
 */
public interface Reporter {

    /**
     * Unlike the other report methods, this one takes the task id as a string together with an
     * explicit message.
     */
    void report(String taskId, int code, String msg, Map<String, String> params);

    /**
     * Reports a task id below 1.
     */
    void reportByTaskId(int taskId, int code, Map<String, String> params);

    /**
     * Reports a null context.
     */
    void reportWithContext(Context context, int taskId, int code, Map<String, String> params);

    /**
     * Counts one call, described by its parameters.
     */
    void addCommonParams(LinkedHashMap<String, String> params);

    /**
     * Reports the calls counted since the last flush.
     */
    void scheduleNext();

    void shutdown();
}
