/*
 * Static logging facade that writes to android.util.Log only while its own flag or the framework's
 * debug mode is on, and prefixes each line with the caller's file, line and method. Every public
 * logX method funnels into log with a priority, an optional tag and a message. The format variants
 * build the message with String.format in the default locale before the enabled check, so
 * formatting runs even when nothing is printed. The flag and the default tag are process-wide
 * static state set through configure.
 */
package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import com.brimemex.framework.base.log.Log;

import java.util.Locale;

public class Logger {

    /**
     * Default tag, used whenever a call passes a null or empty tag; only configure with a
     * non-empty value replaces it.
     */
    private static String tag = "PERFECT_DFGA";

    private static boolean debugEnabled = false;

    private static void log(int priority, String tag, String msg) {
        // framework为调试模式时也打印日志
        boolean loggingEnabled = debugEnabled || Log.isDebug();

        if (loggingEnabled) {
            // Frame 4 is taken as the code that called a public logX method. This holds only while
            // log is reached through exactly one wrapper; adding a layer in between shifts the
            // reported file and line. A JVM lists one stack-trace frame less than ART, so a
            // thread's run() calling a wrapper is the last frame there.
            StackTraceElement[] callers = Thread.currentThread().getStackTrace();
            // Math.min keeps the index inside the array when the stack is shorter than five
            // frames.
            StackTraceElement caller = callers[Math.min(4, callers.length - 1)];
            String fileName = caller.getFileName();
            String methodName = caller.getMethodName();
            int lineNumber = caller.getLineNumber();

            // Here tag is the parameter, which shadows the field; the untagged wrappers pass null,
            // so they fall back to the default.
            if (TextUtils.isEmpty(tag)) {
                tag = Logger.tag;
            }

            // Capitalises the first letter, so a call from onCreate produces a line such as
            // [(MainActivity.java:42)#OnCreate]hello.
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder msgBuilder = new StringBuilder();

            msgBuilder.append("[(").append(fileName).append(":").append(lineNumber).append(")#").append
                    (methodName).append("]").append(msg);

            switch (priority) {
                case android.util.Log.VERBOSE:
                    android.util.Log.v(tag, msgBuilder.toString());
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d(tag, msgBuilder.toString());
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i(tag, msgBuilder.toString());
                    break;
                case android.util.Log.WARN:
                    android.util.Log.w(tag, msgBuilder.toString());
                    break;
                case android.util.Log.ERROR:
                    android.util.Log.e(tag, msgBuilder.toString());
                    break;
                // Any priority other than these five is dropped without output.
                default:
                    break;
            }
        }
    }

    public static void logVerbose(String msg) {
        Logger.log(android.util.Log.VERBOSE, null, msg);
    }

    public static void logVerboseFormat(String msg, Object... args) {
        Logger.log(android.util.Log.VERBOSE, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void logDebug(String msg) {
        Logger.log(android.util.Log.DEBUG, null, msg);
    }

    public static void logDebugTagged(String tag, String msg) {
        Logger.log(android.util.Log.DEBUG, tag, msg);
    }

    public static void logDebugFormat(String msg, Object... args) {
        Logger.log(android.util.Log.DEBUG, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void logInfo(String msg) {
        Logger.log(android.util.Log.INFO, null, msg);
    }

    public static void logInfoFormat(String msg, Object... args) {
        Logger.log(android.util.Log.INFO, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void logWarn(String msg) {
        Logger.log(android.util.Log.WARN, null, msg);
    }

    public static void logWarnFormat(String msg, Object... args) {
        Logger.log(android.util.Log.WARN, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void logError(String msg) {
        Logger.log(android.util.Log.ERROR, null, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        Logger.log(android.util.Log.ERROR, tag, msg);
    }

    public static void logErrorFormat(String msg, Object... args) {
        Logger.log(android.util.Log.ERROR, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void setDebug(boolean enabled) {
        setDebugWithDefaultTag(enabled);
    }

    /**
     * An empty or null defaultTag leaves the current tag unchanged, which is how setDebug and
     * setDebugWithDefaultTag change only the flag.
     */
    public static void configure(boolean enabled, String defaultTag) {
        debugEnabled = enabled;
        if (!TextUtils.isEmpty(defaultTag)) {
            tag = defaultTag;
        }
    }

    /**
     * Reports only this class's flag, not the framework debug mode that log also honours.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 设置调试开关，不修改tag
     *
     * @see #configure(boolean, String)
     */
    public static void setDebugWithDefaultTag(boolean enabled) {
        configure(enabled, "");
    }
}
