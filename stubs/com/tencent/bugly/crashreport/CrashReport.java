// Stand-in for the crash-reporting SDK (no crash server here): it records what init is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static Context context;
    public static String appId;
    public static boolean debug;

    /**
     * This stub only stores its arguments, unlike Bugly, which starts capturing crashes and
     * reporting them.
     */
    public static void initCrashReport(Context ctx, String id, boolean isDebug) {
        context = ctx;
        appId = id;
        debug = isDebug;
    }
}
