/*
 * Keeps four running figures in the private preferences file dfga_upload_info: setUploadCount
 * updates all of them under the class lock, and each getter reads one of them, 0 until the first
 * recorded upload.
 */
package com.tortatix.dfga.sdk.core.upload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Statistics of the accepted uploads, sent in the CL-Eve header as dss p1..p4: p1 the events
 * uploaded in all, p2 the accepted uploads, p3 the events of the last one, p4 its time (ms).
 */
public class SystemInfoHelper {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dfga_upload_info", Context.MODE_PRIVATE);
    }

    /**
     * Records an accepted upload of count events.
     */
    public static synchronized void setUploadCount(Context context, int count) {
        SharedPreferences prefs = getPrefs(context);
        // One editor and one commit for all four keys, so the totals and the last-upload figures
        // are written together; with p1=10 and p2=2, setUploadCount(ctx, 5) leaves p1=15, p2=3,
        // p3=5 and p4 the current time.
        prefs.edit()
                .putLong("p1", prefs.getLong("p1", 0) + count)
                .putLong("p2", prefs.getLong("p2", 0) + 1)
                .putLong("p3", count)
                .putLong("p4", System.currentTimeMillis())
                .commit();
    }

    /**
     * The getters are not synchronized and each reads one key on its own, so two getters called in
     * turn may straddle an update.
     */
    public static long getP1(Context context) {
        return getPrefs(context).getLong("p1", 0);
    }

    public static long getP2(Context context) {
        return getPrefs(context).getLong("p2", 0);
    }

    public static long getP3(Context context) {
        return getPrefs(context).getLong("p3", 0);
    }

    public static long getP4(Context context) {
        return getPrefs(context).getLong("p4", 0);
    }
}
