/*
 * Reads the app's own package metadata and the set of live threads. Every method catches any
 * exception and returns a neutral value instead of throwing: an empty PackageInfo, an empty set,
 * "" or 0. getVersionNameAndCode joins the results of the name and code getters, so it inherits
 * their fallbacks.
 */
package com.tortatix.dfga.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class AppInfoUtils {

    /**
     * Never returns null: if the lookup fails, a freshly constructed PackageInfo with default
     * field values is returned instead.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager manager = context.getPackageManager();
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * The keys of Thread.getAllStackTraces() are the threads alive at the moment of the call. The
     * empty HashSet is returned only if that call throws.
     */
    public static Set<Thread> getAllThreads() {
        Set<Thread> set = new HashSet<>();
        try {
            set = Thread.getAllStackTraces().keySet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return set;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty versionName from the package manager is turned into "", so callers
            // never get null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("NewApi")
    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On API 28 and up, getLongVersionCode returns the full 64-bit version code. Older
            // releases only have the int versionCode field, which is widened to long here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionNameAndCode(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(getVersionName(context));
        builder.append("_");
        // For example, name "1.2.3" and code 45 give "1.2.3_45". If both lookups fail, the result
        // is "_0".
        builder.append(getVersionCode(context));
        return builder.toString();
    }
}
