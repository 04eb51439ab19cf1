package com.tortatix.dfga.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    public static void reportEvent(Context context, String event) {
        reportEvent(context, event, null);
    }

    public static void reportEvent(Context context, String event, Map<String, String> params) {
        if (context == null) {
            SdkLogger.error("Context is null");
            return;
        }
        // Reported under the stored current task; 0 when no task has been saved.
        int taskId = Preferences.getCurrentTaskId(context);
        EventDispatcher.getInstance().reportEvent(context, taskId, "2005", event, params);
    }


    public static void reportException(final Context context, final String method, String taskId, int level,
            Exception e, Map<String, String> params) {
        // Logged before the context check, so the exception is printed even when nothing is sent.
        e.printStackTrace();
        SdkLogger.error("m = " + method + ", msg = " + e.toString());
        if (context == null) return;
        if (TextUtils.isEmpty(taskId)) {
            // Falls back to the stored current task. A non-numeric taskId passed in makes parseInt
            // below throw NumberFormatException.
            taskId = "" + Preferences.getCurrentTaskId(context);
        }
        // A map passed in is changed in place, and its class, method and stackTrace keys are
        // overwritten.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("class", DfgaPlatform.class.getSimpleName());
        params.put("method", method);
        params.put("stackTrace", NetUtils2.stackTraceToString(e));
        EventDispatcher.getInstance().reportEvent(context, Integer.parseInt(taskId), String.valueOf(level), e.toString(), params);
    }
}
