/*
 * Forwards one report to EventDispatcher, filling in the task id stored in SdkPreferences. The
 * numeric code goes as text, so 404 becomes "404", and action and params pass unchanged.
 */
package com.tortatix.dfga.sdk.utils;

import android.content.Context;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;

import java.util.Map;

/**
 * Monitor report of a failed request, under the stored task id.
 */
public class MonitorReporter {

    public static void report(Context context, String action, int code, Map<String, String> params) {
        EventDispatcher.getInstance().reportEvent(context, SdkPreferences.getTaskId(context),
                String.valueOf(code), action, params);
    }
}
