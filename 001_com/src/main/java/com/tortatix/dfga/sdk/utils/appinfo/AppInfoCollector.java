/*
 * Builds a map of five facts about the installed package, with every value as text, the same form
 * AppInfoStore saves and loads.
 */
package com.tortatix.dfga.sdk.utils.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tortatix.dfga.sdk.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts of the installed app, reported as "getemn" when they change.
 */
public class AppInfoCollector {

    public static Map<String, String> collect(Context context) {
        PackageInfo packageInfo = AppInfoUtils.getPackageInfo(context);
        Map<String, String> info = new HashMap<>();
        info.put("packageName", context.getPackageName());
        info.put("versionName", AppInfoUtils.getVersionName(context));
        info.put("versionCode", String.valueOf(AppInfoUtils.getVersionCode(context)));
        // Both times are milliseconds since the epoch, written as decimal text. A reinstall or an
        // update changes them, and with them the map.
        info.put("firstInstallTime", String.valueOf(packageInfo.firstInstallTime));
        info.put("lastUpdateTime", String.valueOf(packageInfo.lastUpdateTime));
        return info;
    }
}
