/*
 * Thin wrappers that fetch the framework's logger for the tag on each call and write the message
 * at debug or error level.
 */
package com.brimemex.onesdk.onesdkcore.util;

import com.brimemex.framework.base.log.Log;

/**
 * The SDK's debug log: written only while debug logging is on (OneSDKCoreManager.setDebug).
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.getLog(tag).d(msg);
    }

    public static void e(String tag, String msg) {
        Log.getLog(tag).e(msg);
    }
}
