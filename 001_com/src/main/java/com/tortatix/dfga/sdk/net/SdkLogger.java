/*
 * Static logging facade: every public method ends in log, which writes to android.util.Log only
 * when the local flag or the framework's Log.isDebug() is on. Each line is prefixed with the
 * calling file, line number and method name found on the current stack trace. configure sets the
 * flag and, when given a non-empty tag, the default tag; both are static fields shared by every
 * caller in the process.
 */
package com.tortatix.dfga.sdk.net;

import android.text.TextUtils;

import com.brimemex.framework.base.log.Log;

import java.util.Locale;

/**
 * SDK内部日志工具，仅在开关打开或调试模式下输出日志。
 */
public class SdkLogger {

    /**
     * False at start, so until a setter runs only the framework's Log.isDebug() can turn output
     * on.
     */
    private static boolean debugEnabled = false;
    /**
     * Used whenever a call passes no tag; replaced only by configure with a non-empty tag.
     */
    private static String defaultTag = "PERFECT_DFGA";

    /**
     * 打开或关闭SDK Log输出
     */
    public static void setDebugEnabled(boolean enabled) {
        // Changes only the flag; the current tag is kept because an empty tag is passed down.
        setDebugEnabledDefault(enabled);
    }

    public static void setDebugEnabledDefault(boolean enabled) {
        configure(enabled, "");
    }

    public static void configure(boolean enabled, String tag) {
        debugEnabled = enabled;

        // A null or empty tag keeps whichever tag was set before.
        if (!TextUtils.isEmpty(tag)) {
            defaultTag = tag;
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 输出Verbose级别日志
     */
    public static void verbose(String message) {
        log(android.util.Log.VERBOSE, null, message);
    }

    /**
     * 输出Debug级别日志。
     */
    public static void debug(String message) {
        log(android.util.Log.DEBUG, null, message);
    }

    /**
     * 输出Info级别日志
     */
    public static void info(String message) {
        log(android.util.Log.INFO, null, message);
    }

    /**
     * 输出Warn级别日志
     */
    public static void warn(String message) {
        log(android.util.Log.WARN, null, message);
    }

    /**
     * 输出Error级别日志
     */
    public static void error(String message) {
        log(android.util.Log.ERROR, null, message);
    }


    /**
     * 输出带Tag的Debug级别日志
     */
    public static void debugTagged(String tag, String message) {
        log(android.util.Log.DEBUG, tag, message);
    }

    /**
     * 输出带Tag的Error级别日志
     */
    public static void errorTagged(String tag, String message) {
        log(android.util.Log.ERROR, tag, message);
    }

    /**
     * 格式化输出Verbose级别日志
     */
    public static void verboseFormat(String format, Object... args) {
        // The message is formatted before log checks the flag, so formatting cost and any format
        // exception occur even when output is off.
        String message = String.format(Locale.getDefault(), format, args);
        log(android.util.Log.VERBOSE, null, message);
    }

    /**
     * 格式化输出Debug级别日志
     */
    public static void debugFormat(String format, Object... args) {
        String message = String.format(Locale.getDefault(), format, args);
        log(android.util.Log.DEBUG, null, message);
    }

    /**
     * 格式化输出Info级别日志
     */
    public static void infoFormat(String format, Object... args) {
        String message = String.format(Locale.getDefault(), format, args);
        log(android.util.Log.INFO, null, message);
    }

    /**
     * 格式化输出Error级别日志
     */
    public static void errorFormat(String format, Object... args) {
        String message = String.format(Locale.getDefault(), format, args);
        log(android.util.Log.ERROR, null, message);
    }

    private static void log(int level, String tag, String message) {
        if (debugEnabled || Log.isDebug()) {
            // Index 4 skips the stack-trace frames, log itself and one public wrapper, giving the
            // caller's frame. Calling log through any other depth reports the wrong location. A
            // JVM lists one stack-trace frame less than ART, so a thread's run() calling a wrapper
            // is the last frame there.
            StackTraceElement[] callers = Thread.currentThread().getStackTrace();
            // Math.min keeps the index inside a shorter stack, using the deepest frame instead.
            StackTraceElement caller = callers[Math.min(4, callers.length - 1)];
            String fileName = caller.getFileName();
            String methodName = caller.getMethodName();
            int lineNumber = caller.getLineNumber();

            if (TextUtils.isEmpty(tag)) {
                // Null and empty tags both fall back to the default tag.
                tag = defaultTag;
            }
            // Only the first letter is capitalised: "uploadAll" becomes "UploadAll".
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder logBuffer = new StringBuilder();
            // Produces lines such as "[(NetUtils.java:396)#TelnetCheck]ip = ...".
            logBuffer.append("[(")
                    .append(fileName)
                    .append(":")
                    .append(lineNumber)
                    .append(")#").append(methodName).append("]")
                    .append(message);

            switch (level) {
                case android.util.Log.ERROR:
                    android.util.Log.e(tag, logBuffer.toString());
                    break;
                case android.util.Log.WARN:
                    android.util.Log.w(tag, logBuffer.toString());
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i(tag, logBuffer.toString());
                    break;
                case android.util.Log.VERBOSE:
                    android.util.Log.v(tag, logBuffer.toString());
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d(tag, logBuffer.toString());
                    break;
                default:
                    // A level outside the five handled ones prints nothing; only this class
                    // supplies levels, all of them handled.
                    break;
            }
        }
    }
}
