/*
 * Every public method builds a string map of details, the hint, and hands it with an event key, a
 * row type, an optional URL and a priority to dispatch. dispatch checks the switches, looks up the
 * task's config, fills an Event from that config and from stored preferences, and adds it to
 * eventQueue, whose workers run only after start has been called. The single instance is created
 * lazily by the Holder class on the first getInstance.
 */
package com.tortatix.dfga.sdk.dispatch;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.bean.CheckResult2;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.core.SessionTracker;
import com.tortatix.dfga.sdk.core.TaskInfoCache;
import com.tortatix.dfga.sdk.core.collect.DataCollectSwitch;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.ServerConfig;
import com.tortatix.dfga.sdk.queue.EventQueue;
import com.tortatix.dfga.sdk.utils.APIErrorCode;
import com.tortatix.dfga.sdk.utils.DownConverterCounter;
import com.tortatix.dfga.sdk.utils.KeyValidator;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns every report of the SDK into an event row of its task and queues it for the database.
 * Type "1" rows (the app's events) go to the client host's /rc, type "2" rows (network and
 * monitor events) to a log host's /rcwarn. Nothing is recorded while data collection is off or
 * reporting is stopped, nor for a task that initAppInfo has not set up.
 */
public class EventDispatcher {

    /**
     * Every dispatched event goes through this one queue, shared by all callers of the singleton.
     */
    private final EventQueue eventQueue = new EventQueue();

    /**
     * Read and written only inside the synchronized start, so two racing calls start the queue
     * just once.
     */
    private boolean started = false;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Starts the queue's workers once.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            eventQueue.start();
        }
    }

    /**
     * The caller's params are copied first and the key is checked against that copy; a rejected
     * key logs its error code and records nothing.
     */
    public void dispatchEvent(Context context, int taskId, String eventKey,
                              Map<String, String> params, int priority) {
        Map<String, String> hint = copy(params);
        int result = KeyValidator.validateKey(eventKey, hint);
        if (result != APIErrorCode.API_OK) {
            Logger.logError("invalid event " + eventKey + ", code = " + result);
            return;
        }
        dispatch(context, taskId, eventKey, "1", null, hint, priority);
    }

    /**
     * Unlike dispatchEvent, the category becomes the event key without any check, and the three
     * error fields go under fixed hint keys even when they are null.
     */
    public void dispatchEventByType(Context context, String category, int taskId, String domain,
                                    String errorCode, String errorMessage, int priority) {
        Map<String, String> hint = new HashMap<>();
        hint.put("domain", domain);
        hint.put("errorCode", errorCode);
        hint.put("errorMessage", errorMessage);
        dispatch(context, taskId, category, "1", null, hint, priority);
    }

    public void dispatchNetCorrect(Context context, int taskId, String url, String responseCode,
                                   int netDelay, Map<String, String> params, int priority) {
        // The fixed keys are put after the copy, so a caller param named url, responseCode or
        // netDelay is overwritten.
        Map<String, String> hint = copy(params);
        hint.put("url", url);
        hint.put("responseCode", responseCode);
        hint.put("netDelay", String.valueOf(netDelay));
        // The URL also goes into the row's own eventUrl field, besides its copy in the hint.
        dispatch(context, taskId, "netCorrect", "2", url, hint, priority);
    }

    public void dispatchNetError(Context context, int taskId, String url, String responseCode,
                                 String netErrorCode, String netLib, String netLibVersion,
                                 Map<String, String> params, int priority) {
        Map<String, String> hint = copy(params);
        hint.put("url", url);
        hint.put("responseCode", responseCode);
        hint.put("netErrorCode", netErrorCode);
        hint.put("netLib", netLib);
        hint.put("netLibVersion", netLibVersion);
        dispatch(context, taskId, "netError", "2", url, hint, priority);
    }

    /**
     * An error of the SDK itself (crash, failed request, API misuse), keyed by its code. A task id
     * below 1 is replaced by the stored one. Each code is recorded up to 100 times a day, then
     * every 100th time.
     */
    public void reportEvent(Context context, int taskId, String code, String message,
                            Map<String, String> params) {
        if (context == null) {
            return;
        }
        // A task id of 0 or below falls back to the id stored by SdkPreferences.
        if (taskId < 1) {
            taskId = SdkPreferences.getTaskId(context);
        }
        // The counter key joins code and task id, so the cap is kept per code and per task; a
        // false answer drops this report.
        if (!DownConverterCounter.getInstance(context).incrementAndCheck(DownConverterCounter.buildKey(code, taskId))) {
            return;
        }
        Map<String, String> hint = copy(params);
        hint.put("message", message);
        // These error rows get priority 1, while the two check results below use 2.
        dispatch(context, taskId, code, "2", null, hint, 1);
    }

    /**
     * The result of a game-server check (check.task.ServerCheckTask): its code (9000000 when every
     * step passed) and the six logs, as a "checkLogin" row.
     */
    public void sendCheckResult(Context context, int taskId, String userId, String url, int code,
                                CheckResult result) {
        Map<String, String> hint = new HashMap<>();
        hint.put("userId", userId);
        hint.put("url", url);
        hint.put("code", String.valueOf(code));
        // result must not be null, since its six logs are read straight into the hint.
        hint.put("resultInfo", result.getResultInfo());
        hint.put("dnsLog", result.getDnsLog());
        hint.put("traceLog", result.getTraceLog());
        hint.put("pingResult", result.getPingResult());
        hint.put("telnetLog", result.getTelnetLog());
        hint.put("gameTraceLog", result.getGameTraceLog());
        dispatch(context, taskId, "checkLogin", "2", url, hint, 2);
    }

    /**
     * The result of an update-URL check (check.dns.DomainCheckTask): its code and each URL with
     * its addresses and content MD5, as a "checkUpdate" row.
     */
    public void sendCheckResults(Context context, int taskId, String userId, int code,
                                 List<CheckResult2> results) {
        Map<String, String> hint = new HashMap<>();
        hint.put("userId", userId);
        hint.put("code", String.valueOf(code));
        // The list is serialized to a JSON string first, so it ends up nested as a string value
        // inside the hint JSON.
        hint.put("results", JsonUtils.toJson(results));
        dispatch(context, taskId, "checkUpdate", "2", null, hint, 2);
    }

    /**
     * Returns a fresh map, so the fixed keys added by the callers never touch the caller's params;
     * entries with a null key or value are dropped, and null params give an empty map.
     */
    private Map<String, String> copy(Map<String, String> params) {
        Map<String, String> hint = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    hint.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return hint;
    }

    private void dispatch(Context context, int taskId, String eventKey, String type, String url,
                          Map<String, String> hint, int priority) {
        // Both off-switches are checked before the task lookup, so a stopped SDK reads no task
        // config at all.
        if (!DataCollectSwitch.getInstance().isEnabled() || SdkPreferences.isStopReporting(context)) {
            Logger.logDebug("data collect is off, event dropped: " + eventKey);
            return;
        }
        ServerConfig task = TaskInfoCache.getInstance().getTaskInfo(context, taskId);
        // An unknown or invalid task drops the event without a log line.
        if (!TaskInfoCache.getInstance().isValidTask(task)) {
            return;
        }
        // The timestamp is device time plus the stored delta: with currentTimeMillis 1000 and a
        // delta of 250 it is 1250. Numeric ids become strings here, and app id, channel and task
        // version come from the task config, while the other ids come from preferences.
        Event event = new Event()
                .setTaskId(String.valueOf(taskId))
                .setAppId(String.valueOf(task.getAppId()))
                .setChannel(String.valueOf(task.getChannelId()))
                .setTaskVersion(task.getTaskVersion())
                .setEventKey(eventKey)
                .setHint(JsonUtils.mapToJson(hint))
                .setType(type)
                .setEventUrl(url)
                .setTimestamp(String.valueOf(System.currentTimeMillis() + SdkPreferences.getDeltaTime(context)))
                .setSessionId(SessionTracker.getInstance().getSessionId())
                .setOneAppId(String.valueOf(SdkPreferences.getAppId(context)))
                .setMediaId(String.valueOf(SdkPreferences.getMediaId(context)))
                .setCid(SdkPreferences.getCid(context))
                .setEid(SdkPreferences.getEid(context))
                .setPriority(priority);
        // Platform is set only when one is stored, so a missing platform leaves the Event's own
        // default.
        if (SdkPreferences.getPlatform(context) != null) {
            event.setPlatform(SdkPreferences.getPlatform(context));
        }
        // Event2 carries the context and the priority together with the row into the queue.
        eventQueue.add(new com.tortatix.dfga.sdk.data.event.Event2(context, event, priority));
    }

    private static class Holder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();
    }
}
