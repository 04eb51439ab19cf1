/*
 * Static helpers that read device and app details: model name, OS release, device IDs from the
 * framework's DeviceUtils, and the app's version name and code. A helper also checks whether a
 * Context is a live Activity. Version name and code are cached in static fields after the first
 * successful PackageManager lookup. ID lookups swallow exceptions and return "" instead of
 * throwing.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;

public class DeviceInfo {

    /**
     * "" (name) and 1 (code) act as the not-yet-loaded markers for the caches below.
     */
    private static String cachedVersionName = "";
    private static int cachedVersionCode = 1;

    public static String getModel() {
        // Spaces are removed, so "Pixel 7" becomes "Pixel7". A null Build.MODEL gives "unknown".
        return Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : "unknown";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        // This returns the same value as getModel.
        return Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : "unknown";
    }

    public static String getDeviceUuid(Context context) {
        String deviceId = "";
        try {
            // An Exception here is logged and "" is returned with no fallback. Only an Error
            // switches to the older getDeviceUUID.
            deviceId = DeviceUtils.getDeviceUUID_v2(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            try {
                deviceId = DeviceUtils.getDeviceUUID(context);
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (Error e1) {
                e1.printStackTrace();
            }
        }
        // The result is "" if both lookups fail.
        return deviceId;
    }

    public static String getDfgaUdid(Context context) {
        String dfgaUdid = "";
        try {
            // Exceptions give "". Errors are not caught here and propagate.
            dfgaUdid = DeviceUtils.getDfgaUdid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dfgaUdid;
    }

    public static String getDfgaUdidSecondary(Context context) {
        String dfgaUdid = "";
        try {
            // This calls the same DeviceUtils method as getDfgaUdid, so both return the same
            // value.
            dfgaUdid = DeviceUtils.getDfgaUdid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dfgaUdid;
    }

    public static String getVersionName(Context context) {
        // The lookup repeats while the cache is empty. A null versionName or a failed lookup
        // leaves it "", so every later call retries.
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 16384);

                if (pi.versionName == null) {
                    cachedVersionName = "";
                } else {
                    cachedVersionName = pi.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedVersionName;
    }

    public static int getVersionCode(Context context) {
        // A real versionCode of 1 cannot be told apart from "not loaded", so such an app repeats
        // the lookup on every call.
        if (cachedVersionCode == 1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 16384);
                cachedVersionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }


    /**
     * Returns true only for a non-null Activity that is not finishing. Each false case logs its
     * reason under the given tag.
     */
    public static boolean isActivityValid(String tag, Context context) {
        if (context != null) {
            if ((context instanceof Activity)) {
                if ((!((Activity) context).isFinishing())) {
                    return true;
                } else {
                    Logger.error(tag, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
                }
            } else {
                Logger.error(tag, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            Logger.error(tag, "isActivityInvalid context is NULL!!!");
        }
        return false;
    }
}
