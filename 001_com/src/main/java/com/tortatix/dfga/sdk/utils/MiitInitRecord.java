/*
 * Keeps per-day counters of init attempts in a private preferences file, split by whether the
 * device currently yields a usable OAID, and answers whether the limit for that case has been
 * reached. shouldAttemptInit and recordAttempt each call refreshInitDate first, so a new day wipes
 * the counters before they are read or incremented. Both are synchronized on the single shared
 * instance.
 */
package com.tortatix.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;

public class MiitInitRecord {

    private static MiitInitRecord instance;

    private final Context context;
    private SharedPreferences prefs;

    private MiitInitRecord(Context context) {
        this.context = context;

        prefs = context.getSharedPreferences("miit_init_utils", Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed is kept for the life of the process; later arguments are ignored.
     */
    public static synchronized MiitInitRecord getInstance(Context context) {
        if (instance == null) {
            instance = new MiitInitRecord(context);
        }

        return instance;
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    String getTimesKey(boolean valid) {
        return valid ? "times_cached" : "times_no_cached";
    }

    public synchronized boolean shouldAttemptInit() {
        refreshInitDate();

        String oaid = DeviceInfo.getOAID(context);
        int times;
        boolean result;

        if (TextUtils.isEmpty(oaid) || DeviceUtils.NULL.equals(oaid)) {
            times = getTimes(false);
            // Returns true once the day's count reaches the limit: three attempts without an OAID,
            // one with an OAID. For example, after two recordAttempt calls with no OAID this is
            // false, and after the third it is true.
            result = times >= 3;
        } else {
            times = getTimes(true);
            result = times >= 1;
        }

        return result;
    }

    int getTimes(boolean valid) {
        return prefs.getInt(getTimesKey(valid), 0);
    }

    public synchronized void recordAttempt() {
        refreshInitDate();

        String oaid = DeviceInfo.getOAID(context);

        incrementTimes(!TextUtils.isEmpty(oaid) && !DeviceUtils.NULL.equals(oaid));
    }

    void incrementTimes(boolean valid) {
        int times = getTimes(valid);
        times++;

        edit().putInt(getTimesKey(valid), times).commit();
    }

    boolean hasInitDate() {
        return prefs.contains("inited_date");
    }

    void refreshInitDate() {
        long now = System.currentTimeMillis();

        if (hasInitDate()) {
            long initTime = getInitDate();
            boolean isSameDay = TimeUtils.isSameDay(initTime, now);
            if (!isSameDay) {
                // Clearing removes the stored date as well, so it is written back right after.
                clearCache();

                edit().putLong("inited_date", now).commit();
            }
        } else {
            edit().putLong("inited_date", now).commit();
        }
    }

    long getInitDate() {
        return prefs.getLong("inited_date", -1);
    }

    void clearCache() {
        edit().clear().commit();
    }
}
