// Stand-in for the channel SDK's storage: the pay-channel config version, in the app's
// preferences (null until one is set).
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageHelper {
    private static final String VERSION = "pay_config_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bdp_storage", Context.MODE_PRIVATE);
    }

    public static String getPayConfigVersion(Context context) {
        return prefs(context).getString(VERSION, null);
    }

    public static void setPayConfigVersion(Context context, String version) {
        prefs(context).edit().putString(VERSION, version).apply();
    }
}
