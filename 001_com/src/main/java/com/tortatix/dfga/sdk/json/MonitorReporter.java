/*
 * Flushes the request counts collected by DfgaAsyncTask, reporting any group of requests seen too
 * often. scheduleNext groups pending JSON keys by their "method-taskId" pair, sums each group's
 * counts and removes those keys from pendingCounts. A group totalling more than 25 is sent through
 * reportTask with up to 50 key summaries as params, and entries still left after the loop are
 * cleared.
 */
package com.tortatix.dfga.sdk.json;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("ALL")
public class MonitorReporter extends DfgaAsyncTask {

    public enum RequestMethod {
        POST,
        GET
    }

    public MonitorReporter(Context context) {
        super(context);
    }

    private Map<String, String> buildParams(String key) {
        Map<String, String> params = new HashMap<String, String>();

        // Only these 19 fields are copied from the request JSON; method and taskId are not among
        // them, since they already form the group key.
        final String[] array = new String[]{"accessType", "adid", "afid", "appId", "channel",
                "domain", "errorCode", "errorMessage",
                "eventKey", "gameServerName", "netDelay", "netErrorCode", "netLib", "netLibVersion",
                "responseCode", "taskVersion", "type", "url", "userId"};
        for (String param : Arrays.asList(array)) {
            putParam(params, key, param);
        }
        return params;
    }

    private void putParam(Map<String, String> params, String key, String param) {
        String value = JsonUtils.getJsonString(key, param);
        // Empty or missing fields are skipped instead of being sent as blank values.
        if (!TextUtils.isEmpty(value)) {
            params.put(param, value);
        }
    }

    // Groups the pending request keys by "method-taskId".
    private ConcurrentHashMap<String, List<String>> groupByMethod() {
        Iterator<Map.Entry<String, Integer>> iterator = pendingCounts.entrySet().iterator();
        ConcurrentHashMap map = new ConcurrentHashMap();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            String method = JsonUtils.getJsonString(key, "method");
            String taskId = JsonUtils.getJsonString(key, "taskId");
            String methodKey = method + "-" + taskId;
            // Collections.singletonList cannot grow, so the list is copied into an ArrayList
            // before each add. Example: two keys with method POST and taskId 7 end up in one list
            // under "POST-7".
            if (map.containsKey(methodKey)) {
                List<String> list = new ArrayList<String>((List<String>) map.get(methodKey));
                assert list != null;
                list.add(key);
                map.put(methodKey, list);
            } else {
                map.put(methodKey, Collections.singletonList(key));
            }
        }
        return map;
    }

    @Override
    public void scheduleNext() {
        Iterator<Map.Entry<String, List<String>>> iterator = groupByMethod().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String methodKey = entry.getKey();
            List<String> keys = entry.getValue();
            int pageIndex = 0;
            Logger.logVerbose("dfga monitor json methodKey = " + methodKey + ", keys = " + keys.toString());
            Map<String, String> pages = new HashMap<String, String>();
            int count = 0;
            // Keys are removed as they are read, so a key counted here is not counted again in a
            // later flush.
            for (String key : keys) {
                int value = pendingCounts.get(key);
                count += value;
                // The test uses the value before the increment, so pages are named "p-1" to
                // "p-50"; from the 51st key on, counts are still summed but no page is built.
                if ((pageIndex++) < 50) {
                    Map<String, String> param = buildParams(key);
                    param.put("count", String.valueOf(value));
                    pages.put("p-" + pageIndex, JsonUtils.mapToJson(param));
                }
                pendingCounts.remove(key);
            }
            // Example: one key seen 30 times gives 30 and is reported with the message
            // "POST-7-30"; 20 different keys seen once each give 20 and are dropped without a
            // report.
            if (count > 25) {
                Logger.logError("dfga error invoked frequently, key = " + methodKey + ", count = " + count);
                reportTask(methodKey, count, pages);
            }
        }
        Logger.logVerbose("dfga monitor json size = " + pendingCounts.size());
        // Drops any keys still pending once all groups are handled.
        if (pendingCounts.size() > 0) {
            pendingCounts.clear();
        }
    }
}
