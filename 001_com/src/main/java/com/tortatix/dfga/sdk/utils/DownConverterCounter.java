/*
 * Keeps per-key integer counters in the private SharedPreferences file "down_converter", next to a
 * "dc_date" timestamp. A single instance, created by getInstance from the first context passed in,
 * serves all callers; later contexts are ignored. Its methods are synchronized on that instance.
 * incrementAndCheck calls checkDate first, so a day change detected by TimeUtils.isSameDay wipes
 * the counts before the key is bumped.
 */
package com.tortatix.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按天统计各键的计数，日期变化时清空所有计数
 */
public class DownConverterCounter {

    private static DownConverterCounter instance;
    private SharedPreferences prefs;
    final static String DATE_KEY_NAME = "dc_date";
    final static String SP_NAME = "down_converter";

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    private DownConverterCounter(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 创建键名，格式为 counterName_type
     *
     * @param counterName 键名
     * @param type     类型
     */
    public static String buildKey(String counterName, int type) {
        // For example, buildKey("upload", 3) gives "upload_3".
        StringBuilder keyName = new StringBuilder();
        keyName.append(counterName).append("_").append(type);
        return keyName.toString();
    }

    private synchronized void putCount(String key, int count) {
        getEditor().putInt(key, count).commit();
    }

    private synchronized boolean hasDate() {
        return prefs.contains(DATE_KEY_NAME);
    }

    private synchronized void checkDate() {
        long date = System.currentTimeMillis();
        // 还没有日期数据（第一次统计数据）时，保存当前日期
        if (!hasDate()) {

            getEditor().putLong(DATE_KEY_NAME, date).commit();
        } else {
            if (!TimeUtils.isSameDay(getDate(), date)) {
                // clear() also removes dc_date, so the date has to be written after it; writing it
                // first would wipe it immediately.
                getEditor().clear().commit();
                getEditor().putLong(DATE_KEY_NAME, date).commit();
            }
        }
    }


    private synchronized long getDate() {
        return prefs.getLong(DATE_KEY_NAME, -1);
    }

    public synchronized int getCount(String key) {
        return prefs.getInt(key, 0);
    }


    /**
     * 获取指定key的统计值，并做判断
     *
     * @return 是否小于或等于100次，或者是100的整数倍
     */
    public synchronized boolean incrementAndCheck(String key) {
        // Counts 1 through 100 return true. After that only multiples of 100 pass, so 101 to 199
        // give false while 200 and 300 give true.
        int max = 100;
        checkDate();
        int count = getCount(key) + 1;
        putCount(key, count);
        return count <= max || count % max == 0;
    }

    public synchronized static DownConverterCounter getInstance(Context context) {
        if (instance == null) {
            instance = new DownConverterCounter(context);
        }
        return instance;
    }

}
