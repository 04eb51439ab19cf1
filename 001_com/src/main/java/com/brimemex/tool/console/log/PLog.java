/*
 * Logs through Android's Log only after init has enabled it, and passes every message it writes to
 * the ConsoleManager singleton as well. All fifteen public overloads funnel into doLog. doLog
 * prefixes the caller's file, line and capitalised method name, and uses the per-call tag or else
 * the stored default. It writes at the requested level, then calls addSdkLog with the same text
 * and a level label from Const.
 */
package com.brimemex.tool.console.log;

import android.text.TextUtils;
import android.util.Log;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.utils.Const;

import java.util.Locale;

public class PLog {

    /**
     * Stays false until init is called with true; while false, doLog returns without logging,
     * though the format overloads still run String.format first.
     */
    private static boolean isShowLog = false;
    /**
     * Default tag, replaced only by a non-empty tag passed to init.
     */
    private static String TAG = "pwrd";

    public static void init(boolean isDebug) {
        // Passing an empty tag keeps whatever TAG already holds.
        init(isDebug, "");
    }

    public static void init(boolean isDebug, String tag) {
        isShowLog = isDebug;
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag;
        }
    }

    public static void v(String log) {
        doLog(Log.VERBOSE, null, log);
    }

    public static void d(String log) {
        doLog(Log.DEBUG, null, log);
    }

    public static void i(String log) {
        doLog(Log.INFO, null, log);
    }

    public static void w(String log) {
        doLog(Log.WARN, null, log);
    }

    public static void e(String log) {
        doLog(Log.ERROR, null, log);
    }

    /**
     * Two plain String arguments resolve to this overload rather than the format one, since Java
     * prefers a non-varargs match; v("id=%s", "x") therefore logs "x" under the tag "id=%s".
     */
    public static void v(String tag, String log) {
        doLog(Log.VERBOSE, tag, log);
    }

    public static void d(String tag, String log) {
        doLog(Log.DEBUG, tag, log);
    }

    public static void i(String tag, String log) {
        doLog(Log.INFO, tag, log);
    }

    public static void w(String tag, String log) {
        doLog(Log.WARN, tag, log);
    }

    public static void e(String tag, String log) {
        doLog(Log.ERROR, tag, log);
    }

    /**
     * Formats with the default locale before doLog runs, so a bad pattern throws
     * IllegalFormatException even while logging is off.
     */
    public static void v(String format, Object... param) {
        doLog(Log.VERBOSE, null, String.format(Locale.getDefault(), format, param));
    }

    public static void d(String format, Object... param) {
        doLog(Log.DEBUG, null, String.format(Locale.getDefault(), format, param));
    }

    public static void i(String format, Object... param) {
        doLog(Log.INFO, null, String.format(Locale.getDefault(), format, param));
    }

    public static void w(String format, Object... param) {
        doLog(Log.WARN, null, String.format(Locale.getDefault(), format, param));
    }

    public static void e(String format, Object... param) {
        doLog(Log.ERROR, null, String.format(Locale.getDefault(), format, param));

    }

    private static void doLog(int id, String tag, String message) {
        if (isShowLog) {
            // The fixed index below holds only while each public method calls doLog directly; an
            // extra wrapper frame in between would report the wrong caller.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

            // index 4 is the caller of the public logging method
            String className = stackTraceElements[4].getFileName();
            String methodName = stackTraceElements[4].getMethodName();
            int lineNumber = stackTraceElements[4].getLineNumber();
            String logTag = TextUtils.isEmpty(tag) ? TAG : tag;

            // Capitalises the first letter, e.g. onCreate becomes OnCreate.
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder sb = new StringBuilder();
            // Example result: [(MainActivity.java:42)#OnCreate]hello.
            sb.append("[(").append(className).append(":").append(lineNumber).append(")#").append(methodName).append("]").append(message);

            // Stays empty only for a level outside the five cases, which the public methods never
            // pass.
            String level = "";
            switch (id) {
                case Log.VERBOSE:
                    Log.v(logTag, sb.toString());
                    level = Const.LOG_TAG_VERBOSE;
                    break;
                case Log.DEBUG:
                    Log.d(logTag, sb.toString());
                    level = Const.LOG_TAG_DEBUG;
                    break;
                case Log.INFO:
                    Log.i(logTag, sb.toString());
                    level = Const.LOG_TAG_INFO;
                    break;
                case Log.WARN:
                    Log.w(logTag, sb.toString());
                    level = Const.LOG_TAG_WARN;
                    break;
                case Log.ERROR:
                    Log.e(logTag, sb.toString());
                    level = Const.LOG_TAG_ERROR;
                    break;
            }
            // Runs after the Log call, so the console receives exactly the prefixed text written
            // to logcat.
            ConsoleManager.getInstance().addSdkLog(sb.toString(), level);
        }
    }
}
