// Stand-in for the channel SDK's log helper.
package com.baidu.platformsdk.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void a(Class<?> owner, String message) {
        Log.d(owner.getSimpleName(), message);
    }

    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
