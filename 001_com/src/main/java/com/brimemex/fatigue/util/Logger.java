/*
 * Logs through the framework Log at verbose, debug or error level, calling the public dispatch
 * hook with the same tag and message before each write. dispatch currently does nothing.
 */
package com.brimemex.fatigue.util;

import com.brimemex.framework.base.log.Log;

public class Logger {
    public static void verbose(String tag, String msg) {
        dispatch(tag, msg);
        Log.getLog(tag).v(msg);
    }

    public static void debug(String tag, String msg) {
        dispatch(tag, msg);
        Log.getLog(tag).d(msg);
    }

    public static void error(String tag, String msg) {
        dispatch(tag, msg);
        Log.getLog(tag).e(msg);
    }

    public static void dispatch(String tag, String msg) {
    }
}
