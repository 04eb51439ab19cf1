/*
 * Builds the property maps attached to events. One is a user property map loaded from a JSON
 * string in the "user_properties" preferences. The other is a device map that combines values read
 * once with values refreshed on each request. The singleton is created lazily with double-checked
 * locking and takes its context from AppContext. getEventProperties fills the static device fields
 * on its first call through buildDeviceProperties, then overwrites the network, session and
 * identifier fields every time and returns the same map object to each caller.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.brimemex.framework.base.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.utils.AppContext;
import com.tortatix.dfga.sdk.utils.AppInfoUtils;
import com.tortatix.dfga.sdk.utils.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于用户属性字段的暂存
 */

public class UserProperties {
    public static String osName = "Android";
    /**
     * Static: opened once from the first instance's context and shared afterwards.
     */
    private static SharedPreferences prefs;
    private String landscapeOrientation;
    private String portraitOrientation;
    private String libName;
    private Map<String, Object> userProperties;
    private Map<String, Object> cachedProperties;
    /**
     * volatile lets the unsynchronized null check in getInstance see a fully constructed instance.
     */
    private volatile static UserProperties instance = null;
    private final Context context;

    private UserProperties() {
        landscapeOrientation = "horizontal";
        portraitOrientation = "portrait";
        libName = "Android-SDK";
        userProperties = new HashMap<>();
        cachedProperties = new HashMap<>();
        context = AppContext.getContext();
        if (prefs == null) {
            prefs = context.getSharedPreferences("user_properties", Context.MODE_PRIVATE);
        }

    }

    public static UserProperties getInstance() {
        if (instance == null) {
            synchronized (UserProperties.class) {
                if (instance == null) {
                    instance = new UserProperties();
                }
            }
        }
        return instance;
    }

    /**
     * Writes into cachedProperties and returns that same map, so the caller's assignment keeps one
     * shared map. These values are read only once and stay as first recorded, so a later rotation
     * is not reflected in "$screen_orientation".
     */
    private Map<String, Object> buildDeviceProperties(DeviceInfo deviceInfo) {
        PackageInfo packageInfo = AppInfoUtils.getPackageInfo(context);
        DisplayMetrics displayMetrics = com.tortatix.dfga.sdk.utils.DeviceInfo.getDisplayMetrics(context);
        Configuration configuration = context.getResources().getConfiguration();
        // Only ORIENTATION_LANDSCAPE maps to "horizontal"; portrait, square and undefined all map
        // to "portrait".
        String orientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                landscapeOrientation : portraitOrientation;
        cachedProperties.put("$screen_orientation", orientation);
        cachedProperties.put("$is_first_time", SessionTracker.getInstance().isFirstTime());
        cachedProperties.put("$app_version", packageInfo.versionName);
        cachedProperties.put("$app_build_version", String.valueOf(packageInfo.versionCode));
        cachedProperties.put("$app_download_channel", SdkPreferences.getAppDownloadChannel(context));
        cachedProperties.put("$package_name", packageInfo.packageName);
        cachedProperties.put("$android_id", deviceInfo.getAndroidId());
        cachedProperties.put("$device_disk", com.tortatix.dfga.sdk.utils.DeviceInfo.getExternalStorageTotal());
        cachedProperties.put("$device_country", com.tortatix.dfga.sdk.utils.DeviceInfo.getCountry(context));
        cachedProperties.put("$device_time_zone", com.tortatix.dfga.sdk.utils.DeviceInfo.getTimeZoneOffset(context));
        cachedProperties.put("$device_language", com.tortatix.dfga.sdk.utils.DeviceInfo.getLanguageTag(context));
        cachedProperties.put("$device_memory", com.tortatix.dfga.sdk.utils.DeviceInfo.getTotalMemory(context));
        String deviceName = com.tortatix.dfga.sdk.utils.DeviceInfo.getBluetoothName(context);
        // Encoded as Base64 without line breaks, from the bytes of the name in the platform's
        // default charset.
        cachedProperties.put("$device_name", Base64.encodeToString(deviceName.getBytes(), Base64.NO_WRAP));
        cachedProperties.put("$device_brand", com.tortatix.dfga.sdk.utils.DeviceInfo.getBrand());
        cachedProperties.put("$device_model", com.tortatix.dfga.sdk.utils.DeviceInfo.getModel());
        cachedProperties.put("$os", osName);
        cachedProperties.put("$os_version", com.tortatix.dfga.sdk.utils.DeviceInfo.getOsVersion());
        cachedProperties.put("$screen_height", displayMetrics.heightPixels);
        cachedProperties.put("$screen_width", displayMetrics.widthPixels);
        cachedProperties.put("$lib", libName);
        cachedProperties.put("$lib_version", "2.8.2");

        return cachedProperties;
    }

    private String loadUserPropertyJson() {
        return prefs.getString("user_property_key", "");
    }

    public synchronized Map<String, Object> getUserProperties() {
        // An empty map triggers a reload, so a stored value that parses to an empty map is parsed
        // again on every call.
        if (userProperties.isEmpty()) {
            userProperties = JsonUtils.fromJsonExposed(loadUserPropertyJson(), new TypeToken<Map<String, Object>>() {});
        }

        // Replaces a null parse result with an empty map, so callers never receive null.
        if (userProperties == null) {
            userProperties = new HashMap<>();
        }

        return userProperties;
    }

    public synchronized Map<String, Object> getEventProperties() {
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);

        // Device fields are built only while the map is empty; after that, only the fields below
        // change between calls.
        if (cachedProperties.isEmpty()) {
            cachedProperties = buildDeviceProperties(deviceInfo);
        }

        // These fields are overwritten on each call, and since the same map is returned every
        // time, a map held from an earlier call shows the new values too.
        cachedProperties.put("$imei", deviceInfo.getImei());
        cachedProperties.put("$device_ip", com.tortatix.dfga.sdk.utils.DeviceInfo.getIpAddress());
        cachedProperties.put("$is_wifi", NetworkUtils.isWifi(context));
        cachedProperties.put("$network_carrier_code", com.tortatix.dfga.sdk.utils.DeviceInfo.getSimOperatorCode(context));
        cachedProperties.put("$network_type", NetworkUtils.getNetType(context));
        cachedProperties.put("$session", SessionTracker.getInstance().getSessionId());
        cachedProperties.put("$is_resume_from_background", SessionTracker.getInstance().isResumeFromBackground());
        cachedProperties.put("$ad_id", deviceInfo.getAdid());
        cachedProperties.put("$oaid", deviceInfo.getOaid());

        return cachedProperties;
    }

    public synchronized String getCurrentUserId() {
        // Returns the NULL placeholder when no user id has been stored.
        return prefs.getString("current_userid_key", Constant.DefaultValue.NULL);
    }
}
