/*
 * Keeps the app facts as strings in the private preferences file dfga_app_info; load converts
 * every stored value with String.valueOf, so an empty file gives an empty map. save adds or
 * overwrites the given keys but never removes others, so only clear drops keys that are absent
 * from a new map.
 */
package com.tortatix.dfga.sdk.utils.appinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app facts last reported.
 */
public class AppInfoStore {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dfga_app_info", Context.MODE_PRIVATE);
    }

    public static Map<String, String> load(Context context) {
        Map<String, String> info = new HashMap<>();
        for (Map.Entry<String, ?> entry : getPrefs(context).getAll().entrySet()) {
            info.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return info;
    }

    public static void save(Context context, Map<String, String> info) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously on the calling thread, and its success flag is not checked.
        editor.commit();
    }

    public static void clear(Context context) {
        getPrefs(context).edit().clear().commit();
    }
}
