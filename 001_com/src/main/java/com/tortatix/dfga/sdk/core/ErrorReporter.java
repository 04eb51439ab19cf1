/*
 * Sends SDK errors as events through EventDispatcher, using the task id saved in SdkPreferences
 * when the caller gives none.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

    public static void reportError(Context context, String method) {
        reportError(context, method, null);
    }

    /**
     * Needs a non-null exception, since it prints that exception's trace first. The event code
     * comes from eventType. A given customProperty map is changed in place, gaining method and
     * stackTrace entries, and a null map is replaced by a new one. With a null Context only the
     * log line is written.
     */
    public static void reportError(Context context,
                                   String method,
                                   String taskId,
                                   int eventType,
                                   Exception e,
                                   Map<String, String> customProperty) {
        e.printStackTrace();
        Logger.logError("m = " + method + ", msg = " + e.toString());
        if (context != null) {
            if (TextUtils.isEmpty(taskId)) {
                // A missing taskId becomes the stored int as text (7 becomes "7"), which is parsed
                // back to an int for the dispatcher.
                taskId = SdkPreferences.getTaskId(context) + "";
            }
            if (customProperty == null) {
                customProperty = new HashMap<>();
            }
            customProperty.put("method", method);
            customProperty.put("stackTrace", NetworkUtils2.getStackTraceString(e));
            EventDispatcher.getInstance().reportEvent(context, Integer.parseInt(taskId), String.valueOf(eventType), e.toString(), customProperty);
        }
    }

    /**
     * Fixed event code 2005 with method as the message; it only logs when Context is null.
     */
    public static void reportError(Context context, String method, Map<String, String> customProperty) {
        if (context == null) {
            Logger.logError("Context is null");
        } else {
            int taskId = SdkPreferences.getTaskId(context);
            EventDispatcher.getInstance().reportEvent(context, taskId, "2005", method , customProperty);
        }
    }
}
