/*
 * Gathers device, system, network and app-environment values as strings for the SDK. Each getter
 * reads one source: a Build field, a system service, the network interfaces, or DeviceUtils and
 * SdkPreferences. Most getters catch failures, log them through Logger instead of throwing, and
 * pass their result through orDefault, so an empty or missing value comes back as the placeholder
 * "NULL". getWifiSsid relies on getNetworkType returning "no" to skip its lookup, and getRandomId
 * builds on getOldUuid. The class holds no state; all its methods are static.
 */
package com.tortatix.dfga.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.core.SdkPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;

public final class DeviceInfo {

    /**
     * Returns the shared placeholder Constant.DefaultValue.NULL, which is the text "NULL". Most
     * getters start from this value and fall back to it.
     */
    public static String getEmptyValue(){
        return Constant.DefaultValue.NULL;
    }

    public static String getOAID(Context context) {
        return DeviceUtils.getMiitOAID(context);
    }

    public static String getVAID(Context context) {
        return DeviceUtils.getMiitVAID(context);
    }

    /**
     * An oaid or vaid equal to the "NULL" placeholder is turned into "" before reaching
     * DeviceUtils.getDfgaUdid. If that call throws, the placeholder is returned instead.
     */
    public static String getDfgaUdid(Context context, String oaid, String vaid){
        String udid = getEmptyValue();
        if (getEmptyValue().equals(oaid)){
            oaid = "";
        }
        if (getEmptyValue().equals(vaid)){
            vaid = "";
        }
        try{
            udid = DeviceUtils.getDfgaUdid(context, oaid, vaid);
        }catch (Exception e){
            Logger.logError(e.toString());
        }
        return udid;
    }

    /**
     * Returns the ad id stored in SdkPreferences when enableAdid is true, otherwise the
     * placeholder. An empty stored value also becomes the placeholder. No network hardware is
     * queried here.
     */
    public static String getMacAddressIfAllowed(Context context,boolean enableAdid) {
        String adId = Constant.DefaultValue.NULL;
        if (enableAdid) {
            adId = SdkPreferences.getAdId(context);
        }
        adId =  orDefault(adId);
        return adId;
    }

    /**
     * Empty or null text and the four fixed addresses in Constant.DefaultValue count as invalid;
     * for example, "02:00:00:00:00:FE" gives true. The comparison is case-sensitive, so lowercase
     * spellings of those addresses are not matched.
     */
    public static boolean isInvalidMac(String mac){
        if(TextUtils.isEmpty(mac)
                || Constant.DefaultValue.INVALID_MAC_0.equals(mac)
                || Constant.DefaultValue.INVALID_MAC_1.equals(mac)
                || Constant.DefaultValue.INVALID_MAC_2.equals(mac)
                || Constant.DefaultValue.INVALID_MAC_3.equals(mac)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty Build.MANUFACTURER comes back as the placeholder through orDefault.
     */
    public static String getManufacturer() {
        String manufacturer = getEmptyValue();
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        manufacturer = orDefault(manufacturer);
        return manufacturer;
    }

    /**
     * Uses the same enableAdid gate and empty-value fallback as getMacAddressIfAllowed, but reads
     * SdkPreferences.getAfId instead.
     */
    public static String getIdentifierIfAllowed(Context context,boolean enableAdid) {
        String adId = Constant.DefaultValue.NULL;
        if (enableAdid) {
            adId = SdkPreferences.getAfId(context);
        }
        adId = orDefault(adId);
        return adId;
    }

    /**
     * 如果 SSID 获取不到，有可能的返回结果为 <unknown ssid>。
     * */
    public static String normalizeSsid(String ssid) {
        // The input is lowercased before the comparison, so "<UNKNOWN SSID>" also maps to the
        // placeholder. The ssid must be non-null.
        return TextUtils.equals("<unknown ssid>", ssid.toLowerCase()) ? getEmptyValue() : ssid;
    }

    /**
     * Reads the user's configured locale from system settings into a fresh default Configuration.
     * If the context is null, the read throws, or no locale is set, it falls back to
     * Locale.getDefault(), so the result is never null. Only getTimeZoneOffset uses it.
     */
    private static Locale getLocale(Context context) {
        Locale locale = null;
        if (context == null) {
            locale = Locale.getDefault();
        } else {
            try {
                Configuration config = new Configuration();
                config.setToDefaults();
                Settings.System.getConfiguration(context.getContentResolver(), config);
                if (config != null) {
                    locale = config.locale;
                }
            } catch (Throwable t) {
                Logger.logErrorFormat("getLocale: fail to read user config locale", t);
            }
            if (locale == null) {
                locale = Locale.getDefault();
            }
        }
        return locale;
    }

    /**
     * Returns Build.VERSION.RELEASE, the release string such as "13"; an empty value becomes the
     * placeholder.
     */
    public static String getOsVersion() {
        String osVersion = getEmptyValue();
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        osVersion = orDefault(osVersion);
        return osVersion;
    }

    /**
     * Although deprecated, this is still called by getRandomId, where its value becomes part of
     * the hash input.
     */
    @Deprecated
    public static String getOldUuid(Context context) {
        String uuid = getEmptyValue();
        try{
            uuid = DeviceUtils.getOldDeviceUUID(context);
        }catch (Exception e){
            Logger.logError(e.toString());
        }
        uuid = orDefault(uuid);
        return uuid;
    }

    /**
     * Uses Locale.US so that digits and month names do not change with the user's language, and
     * the device's default time zone. A new SimpleDateFormat is created on every call because
     * instances of that class are not safe to share across threads. An invalid pattern throws
     * IllegalArgumentException to the caller, since there is no try block.
     */
    public static String formatNow(final String format) {
        @SuppressLint("SimpleDateFormat")
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Returns Build.MODEL with the placeholder for an empty value.
     */
    public static String getModel() {
        String model = getEmptyValue();
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        model = orDefault(model);
        return model;
    }

    public static String getDeviceUuid(Context context) {
        String uuid = getEmptyValue();
        // The two literals differ, so this comparison is always false and
        // DeviceUtils.getDeviceUUID is the branch that runs.
        if ("SDK_TYPE_GAME".equals("SDK_TYPE_APP")) {
            uuid = DeviceUtils.getDeviceUUID_v2(context);
        } else {
            uuid = DeviceUtils.getDeviceUUID(context);
        }
        uuid = orDefault(uuid);
        return  uuid;
    }

    /**
     * Central fallback used by most getters: null or "" maps to "NULL", and any other text,
     * including whitespace, passes through unchanged.
     */
    private static String orDefault(String value) {
        return TextUtils.isEmpty(value) ? Constant.DefaultValue.NULL : value;
    }

    /**
     * Always returns "2".
     */
    public static String getPlatformId() {
        String platformId = getEmptyValue();
        try {
            platformId = String.valueOf(2);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return platformId;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * Build.BRAND is returned without orDefault, so an empty brand stays empty rather than
     * becoming the placeholder.
     */
    public static String getBrand() {
        String brand = getEmptyValue();
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return brand;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        return DeviceUtils.getImei(context);
    }

    /**
     * Only interfaces whose display name is wlan0 or eth0 are scanned, and loopback and link-local
     * addresses are skipped. The first qualifying IPv4 address is returned at once. A qualifying
     * IPv6 address is only kept as a fallback, and a later one overwrites an earlier one. If
     * nothing qualifies, the placeholder is returned.
     */
    public static String getIpAddress() {
        String ipAddress = getEmptyValue();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getDisplayName().equals("wlan0") || intf.getDisplayName().equals("eth0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        boolean isIPv4 = (inetAddress instanceof Inet4Address);
                        boolean isIPv6 = (inetAddress instanceof Inet6Address);
                        Logger.logDebug("isIPv4 = " + isIPv4 + ", isIPv6 = " + isIPv6);
                        Logger.logDebug("HostAddress = " + inetAddress.getHostAddress());
                        Logger.logDebug("isLinkLocalAddress = " + inetAddress.isLinkLocalAddress());
                        Logger.logDebug("isLoopbackAddress = " + inetAddress.isLoopbackAddress());
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                            // An IPv4 address ends the search immediately; an IPv6 address leaves
                            // the loops running in case an IPv4 address follows.
                            if (isIPv4) {
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        Logger.logError("ip = " + ipAddress);
        ipAddress = orDefault(ipAddress);
        return ipAddress;
    }

    /**
     * On API 16 and up, ActivityManager.MemoryInfo.totalMem supplies the total in bytes. Older
     * systems read the first line of /proc/meminfo instead. Both paths leave a byte count in
     * totalMB, which is then divided by 1048576 to give whole megabytes.
     */
    public static String getTotalMemory(Context context) {
        long totalMB = 0;
        BufferedReader localBufferedReader = null;
        String totalMemoryStr = getEmptyValue();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(outInfo);
                totalMB = outInfo.totalMem;
            } else {
                long total = 0;
                String[] totalMemoryArray = null;
                localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"));
                String localTotalMemory = localBufferedReader.readLine();
                if (!TextUtils.isEmpty(localTotalMemory)) {
                    // For example, "MemTotal:   3867492 kB" splits on runs of whitespace into
                    // "MemTotal:", "3867492" and "kB", so index 1 holds the kB count.
                    totalMemoryArray = localTotalMemory.split("\\s+");
                }
                if (totalMemoryArray != null && totalMemoryArray.length > 1) {
                    total = Integer.parseInt(totalMemoryArray[1]);
                }
                // MemTotal is in kB.
                totalMB = total * 1024;
            }
            // For example, 3867492 kB times 1024 gives 3960311808 bytes, and dividing by 1048576
            // gives "3776" after integer division.
            totalMemoryStr = String.valueOf(totalMB / 1048576);
        } catch (Exception e) {
            Logger.logError(e.toString());
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        totalMemoryStr = orDefault(totalMemoryStr);
        return totalMemoryStr;
    }

    /**
     * Only measured when external storage is mounted; in any other state the placeholder is
     * returned.
     */
    public static String getExternalStorageTotal() {
        String sdcardTotal = getEmptyValue();
        try {
            String sdcardMounted = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcardMounted)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                // For example, a block size of 4096 with 15000000 blocks gives 61440000000 bytes,
                // which is 58593 after the two integer divisions.
                long sdcardTotalSize = blockSize * blockCount / 1024 / 1024;//单位MB
                sdcardTotal = String.valueOf(sdcardTotalSize);
            }

        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        sdcardTotal = orDefault(sdcardTotal);
        return sdcardTotal;
    }

    /**
     * Returns the SIM operator code from TelephonyManager; an empty code or a failed lookup gives
     * the placeholder.
     */
    public static String getSimOperator(Context context) {
        String simOperator = getEmptyValue();
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = mTelephonyManager.getSimOperator();
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        simOperator = orDefault(simOperator);
        return simOperator;
    }

    //返回来的单位是b，转化成MB
    public static String getFreeAppDataStorage() {
        // Integer division drops the remainder, so any amount under 1 MB reads as "0".
        String freeAppDataStorage = getEmptyValue();
        try {
            long freeAppDataStorageSize = DeviceUtils.getFreeAppDataStorage() / 1024 / 1024;
            freeAppDataStorage = String.valueOf(freeAppDataStorageSize);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        freeAppDataStorage = orDefault(freeAppDataStorage);
        return freeAppDataStorage;
    }

    /**
     * Three listed SIM operator codes map to one fixed Chinese name, and two other codes each map
     * to their own name. Any other code uses the operator name the SIM reports. A null code throws
     * on equals, which the catch turns into the placeholder.
     */
    public static String getOperatorName(Context context) {
        String operatorName = getEmptyValue();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimOperator().equals("46000") ||
                    tm.getSimOperator().equals("46002") ||
                    tm.getSimOperator().equals("46007")) {
                operatorName = "中国移动";
            } else if (tm.getSimOperator().equals("46001")) {
                operatorName = "中国联通";
            } else if (tm.getSimOperator().equals("46003")) {
                operatorName = "中国电信";
            } else {
                operatorName = tm.getSimOperatorName();
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        operatorName = orDefault(operatorName);
        return operatorName;
    }

    /**
     * Debug.getNativeHeapSize() returns bytes, and dividing by 1024 leaves this value in KB,
     * unlike the MB-based getters.
     */
    public static String getNativeHeapSize() {
        String nativeHeapSize = getEmptyValue();
        try {
            nativeHeapSize = String.valueOf(Debug.getNativeHeapSize() / 1024);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        nativeHeapSize = orDefault(nativeHeapSize);
        return nativeHeapSize;
    }

    //本地蓝牙名称
    public static String getBluetoothName(Context context) {
        // This read is outside any try block, so an exception from the content resolver reaches
        // the caller. An empty or null name becomes the placeholder.
        String name = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
        name = TextUtils.isEmpty(name) ? getEmptyValue() : name;
        return name;
    }

    /**
     * Returns "wifi", "4G", "3G", "2G" or "no". The value "no" covers having no active network, an
     * exception, and any network type or mobile subtype not listed below. LTE, EVDO_0 and CDMA
     * count only when not roaming; UMTS, HSDPA, GPRS and EDGE ignore roaming. The final orDefault
     * never changes these non-empty values.
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "no";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return strNetworkType;
            }
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = activeNetworkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    strNetworkType = "4G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                    strNetworkType = "3G";

                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                    strNetworkType = "2G";

                }
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
            strNetworkType = "no";
        }
        strNetworkType = orDefault(strNetworkType);
        return strNetworkType;
    }

    /**
     * Returns metrics filled from the default display, or a blank DisplayMetrics with zero fields
     * if the lookup throws; it never returns null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return displayMetrics;
    }

    /**
     * Also in KB: the native heap free bytes are divided by 1024.
     */
    public static String getNativeHeapFreeSize() {
        String nativeHeapFreeSize = getEmptyValue();
        try {
            nativeHeapFreeSize = String.valueOf(Debug.getNativeHeapFreeSize() / 1024);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        nativeHeapFreeSize = orDefault(nativeHeapFreeSize);
        return nativeHeapFreeSize;
    }

    /**
     * Returns Build.BOARD with the placeholder for an empty value.
     */
    public static String getBoard() {
        String board = getEmptyValue();
        try {
            board = android.os.Build.BOARD;
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        board = orDefault(board);
        return board;
    }

    /**
     * Width by height in pixels of the default display, for example "1080x2340". On failure the
     * starting placeholder remains.
     */
    public static String getScreenResolution(Context context) {
        String screenResolution = getEmptyValue();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            screenResolution = width + "x" + height;
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        screenResolution = orDefault(screenResolution);
        return screenResolution;
    }

    /**
     * The value from DeviceUtils is divided by 1048576 with truncation.
     */
    public static String getSystemTotalMemory(Context context) {
        String systemTotalMemory = getEmptyValue();
        try {
            long systemTotalMemorySize = DeviceUtils.getSystemTotalMemory(context) / 1024 / 1024;//单位MB
            systemTotalMemory = String.valueOf(systemTotalMemorySize);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        systemTotalMemory = orDefault(systemTotalMemory);
        return systemTotalMemory;
    }

    /**
     * Same truncating division as getSystemTotalMemory, applied to the available-memory figure
     * from DeviceUtils.
     */
    public static String getSystemAvailableMemory(Context context) {
        String systemAvailableMemory = getEmptyValue();
        try {
            long systemAvailableMemorySize = DeviceUtils.getSystemAvailableMemory(context) / 1024 / 1024; //单位MB
            systemAvailableMemory = String.valueOf(systemAvailableMemorySize);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        systemAvailableMemory = orDefault(systemAvailableMemory);
        return systemAvailableMemory;
    }

    /**
     * Calendar.getInstance captures the current instant, so this returns epoch milliseconds, the
     * same value System.currentTimeMillis gives.
     */
    public static long getCurrentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the SSID of the connected WiFi network, or Constant.DefaultValue.NULL if there is
     * no network connection or the SSID cannot be read.
     *
     * @param context Context
     * @return SSID of the network the user is connected to (if any) or Constant.DefaultValue.NULL
     */
    public static String getWifiSsid(Context context) {
        String ssid = getEmptyValue();
        // The WiFi lookup is skipped when context is null or getNetworkType reports "no". Any
        // other type, including mobile, continues to WifiManager.
        if(context == null || TextUtils.equals(getNetworkType(context), "no")) {
            return ssid;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo myWifiInfo = wifiManager.getConnectionInfo();
                if (myWifiInfo != null) {
                    ssid = myWifiInfo.getSSID();
                    // Strips one pair of surrounding quotes, so "\"HomeNet\"" becomes HomeNet. A
                    // bare "\"\"" has length 2 and is kept as it is.
                    if (ssid.length() > 2 && ssid.charAt(0) == '"'
                            && ssid.charAt(ssid.length() - 1) == '"') {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            ssid = getEmptyValue();
            Logger.logError(e.toString());
        }
        ssid = normalizeSsid(ssid);
        return ssid;
    }

    /**
     * Current local time with millisecond precision in the fixed pattern year-month-day
     * hour:minute:second.millis.
     */
    public static String getCurrentTimestamp() {
        return formatNow("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Hashes with Sha1Utils.sha1 the text made by concatenating the old UUID, the current millis
     * and a random int. For example, "abc", 1000 and -5 give "abc1000-5". A placeholder UUID still
     * contributes the text "NULL".
     */
    public static String getRandomId(Context context) {
        String randomId = getEmptyValue();
        Random random = new Random();
        try {
            String oldUuid = getOldUuid(context);
            long currentTime = System.currentTimeMillis();
            String temp = oldUuid + currentTime + random.nextInt();
            randomId = Sha1Utils.sha1(temp);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        randomId = orDefault(randomId);
        return randomId;
    }
    /**
     * Unlike getRandomId, this adds the random int to the millis as numbers before hashing, so
     * 1000 and -5 hash "995". The context argument is not read.
     */
    public static String getRandomToken(Context context) {
        String randomToken = getEmptyValue();
        Random random = new Random();
        try {
            long currentTime = System.currentTimeMillis();
            String temp = String.valueOf((currentTime + random.nextInt()));
            randomToken = Sha1Utils.sha1(temp);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        randomToken = orDefault(randomToken);
        return randomToken;
    }

    /**
     * Takes the country from the resource configuration's locale, for example "US". A locale
     * without a country gives "", which becomes the placeholder.
     */
    public static String getCountry(Context context) {
        String country = getEmptyValue();
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            country = locale.getCountry();
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        country = orDefault(country);
        return country;
    }

    /**
     * Performs the same lookup as getSimOperator, TelephonyManager.getSimOperator, with the
     * placeholder for an empty or failed result.
     */
    public static String getSimOperatorCode(Context context) {
        String simOperatorCode = getEmptyValue();
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorCode = mTelephonyManager.getSimOperator();
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        simOperatorCode = orDefault(simOperatorCode);
        return simOperatorCode;
    }

    /**
     * The language comes from the default locale and the country from the resource configuration.
     * For example, "en" and "US" give "en-US", and a null context gives just "en". A locale
     * without a country gives "en-NULL", because getCountry substitutes the placeholder.
     */
    public static String getLanguageTag(Context context) {
        StringBuilder languageTag = new StringBuilder();
        languageTag.append(Locale.getDefault().getLanguage());
        if (context != null) {
            languageTag.append("-").append(getCountry(context));
        }
        return orDefault(languageTag.toString());
    }

    /**
     * The value is returned without orDefault; the placeholder appears only if DeviceUtils throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = getEmptyValue();
        try {
            androidId = DeviceUtils.getAndroidId(context);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return androidId;
    }

    /**
     * Falls back to "+8" when the context is null or the lookup fails. The locale only chooses the
     * calendar type; the time zone is the device default. Using the raw offset leaves daylight
     * saving out.
     */
    public static String getTimeZoneOffset(Context mContext) {
        String timezoneOffset = "+8";
        Calendar calendar;
        if (mContext != null) {
            try {
                calendar = Calendar.getInstance(getLocale(mContext));
                if (calendar != null) {
                    int offset = calendar.getTimeZone().getRawOffset();
                    // raw offset is in milliseconds
                    int hours = offset / 3600000;
                    // Hours truncate toward zero, so 19800000 ms gives "+5" and -18000000 ms gives
                    // "-5". A zero offset gives "0" with no plus sign.
                    if (hours > 0) {
                        timezoneOffset = "+" + hours;
                    } else {
                        timezoneOffset = hours + "";
                    }
                }
            } catch (Throwable e) {
                Logger.logErrorFormat("getTimeZone: error in getTimeZone", e);
            }
        }
        return timezoneOffset;
    }
}
