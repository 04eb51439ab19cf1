/*
 * Accumulates a count per event key in the private preferences file dfga_deleted_keys: add sums
 * into it, get copies everything out and clear empties it. All three lock the class, so the
 * read-then-write in add cannot lose a concurrent increment within the process.
 */
package com.tortatix.dfga.sdk.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, per event key, the events the database dropped to keep its size; sent once as "delkey".
 */
public class DeletedKeyStore {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dfga_deleted_keys", Context.MODE_PRIVATE);
    }

    public static synchronized void add(Context context, String key, int count) {
        SharedPreferences prefs = getPrefs(context);
        // commit writes synchronously; a key holding 3 becomes 5 after add(key, 2), and an absent
        // key starts from 0.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + count).commit();
    }

    public static synchronized Map<String, Integer> get(Context context) {
        Map<String, Integer> keys = new HashMap<>();
        for (Map.Entry<String, ?> entry : getPrefs(context).getAll().entrySet()) {
            // The cast holds only while every entry was written by add as an int; any other stored
            // type throws ClassCastException here.
            keys.put(entry.getKey(), (Integer) entry.getValue());
        }
        return keys;
    }

    public static synchronized void clear(Context context) {
        getPrefs(context).edit().clear().commit();
    }
}
