/*
 * Derives, caches and exposes a device identifier, plus hardware, memory and storage readings, all
 * through static methods. Identifiers live in the private SharedPreferences file CORE_DEVICE, and
 * the main id is mirrored to a file on external storage so it can be read back when the
 * preferences are empty. getDeviceUUID_v2 drives the lookup: preferences first, then the external
 * file, then a freshly generated value that is written to both. OAID, AAID, VAID and adid values
 * come in through the setters and are read back by generateUUID and getDfgaUdid. setSdkType
 * rewrites the shared NULL sentinel, which the getters use as their default when a key is absent.
 */
package com.brimemex.framework.base.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brimemex.framework.base.StringUtils;
import com.brimemex.framework.base.ad.BaseframeworkAccessType;
import com.brimemex.framework.base.ad.adid.AdidWrapper;
import com.brimemex.framework.base.ad.adid.OnGetAdidListener;
import com.brimemex.framework.base.ad.oaid.MiitSDKWrapper;
import com.brimemex.framework.base.ad.oaid.OnGetOaidListener;
import com.brimemex.framework.base.Md5Utils;
import com.brimemex.framework.base.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * Name of the single private preferences file that every getter and setter in this class reads
     * and writes.
     */
    private static final String CORE_DEVICE = "CORE_DEVICE";
    /**
     * Relative to the external storage root, so the id file ends up at <external
     * root>/SDK/.DEVICE/.device.
     */
    private static final String CORE_DEVICE_DIR = "SDK/.DEVICE";
    private static final String CORE_DEVICE_FILE = ".device";

    /**
     * Preference key holding the current device id; getDeviceUUID_v2, getExistDeviceUUID and the
     * test helpers all share it.
     */
    private static final String CORE_DEVICE_UUID_NEW = "CORE_DEVICE_UUID_NEW";  // 本地缓存名
    private static final String CORE_DEVICE_UUID = "CORE_DEVICE_UUID";  // 旧的uuid的在sp中的字段
    private static final String SDK_TYPE_KEY = "SDK_TYPE";


    /**
     * Mutable sentinel returned by the getters when a key is missing. It starts as "NULL" on every
     * process start and only changes when setSdkType runs, so the default a getter returns depends
     * on whether setSdkType has been called in this process.
     */
    public static String NULL = "NULL";
    private static final String CORE_ADID = "CORE_ADID";
    private static final String CORE_MIIT_AAID = "CORE_MIIT_AAID";
    private static final String CORE_MIIT_OAID = "CORE_MIIT_OAID";
    private static final String CORE_MIIT_VAID = "CORE_MIIT_VAID";

    private static final String CORE_MIIT_ERROR_CODE = "CORE_MIIT_ERROR_CODE";

    /**
     * ABIs checked by ifSupportDeviceCPU; one match among the device's ABIs is enough.
     */
    private static final String[] MIIT_ABIS = new String[]{"x86", "armeabi-v7a", "armeabi", "arm64-v8a"};

    /**
     * 获取设备唯一id
     * adid > oaid > imei > androidId > uuid
     */
    @SuppressWarnings("WeakerAccess")
    private static String generateUUID(Context context) {
        // Until setAdid stores a value, this is the current NULL sentinel, and
        // StringUtils.isValidString decides whether it counts.
        String uuid = getAdid(context);
        if (!StringUtils.isValidString(uuid)) {
            uuid = getMiitOAID(context); // 移动安全联盟oaid
            if (!StringUtils.isValidString(uuid)) {
                // oaid为空时，游戏类型不采集imei，androidId
                if (!"SDK_TYPE_GAME".equals(getSdkType(context))) {
                    uuid = getImei(context);
                    String androidId = getAndroidId(context);
                    // IMEI wins when present; android id is only a fallback, and a random id is
                    // the last resort.
                    if (TextUtils.isEmpty(uuid)) {
                        if (!TextUtils.isEmpty(androidId)) {
                            uuid = androidId;
                        } else {
                            // A UUID string is 36 characters; dropping its four hyphens leaves 32
                            // hex characters.
                            uuid = UUID.randomUUID().toString().replace("-", "");
                        }
                    }
                } else {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                }
            }
        }
        return uuid;
    }

    static String getAdid(Context context) {
        // Returns whatever setAdid stored, or the NULL sentinel when nothing was stored.
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_ADID, NULL);
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Rejects a missing value, any value shorter than 15 characters, and one specific value,
        // so callers get null instead of an unusable id.
        if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            androidId = null;
        }
        return androidId;
    }

    public static String getCoreMiitErrorCode(Context context) {
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_ERROR_CODE, NULL);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        // Exceptions such as a missing telephony permission are swallowed and leave deviceId
        // empty; the stack trace prints only in debug builds.
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        }
        // All-zero and "0" results are treated as no id, giving "", while real ids are lower-cased
        // so the same device always yields the same string.
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals("000000000000000") && !deviceId.equals("0")) {
            deviceId = deviceId.toLowerCase();
        } else {
            deviceId = "";
        }
        return deviceId;
    }

    public static String getDeviceUUID(Context context) {
        //本地没有已保存的uuid时，getExistDeviceUUID可能返回null或空串
        String uuid = getExistDeviceUUID(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        return uuid;
    }

    /**
     * 国内端手机获取oaid 海外版获取adid
     *
     * @param context
     * @param accessType
     * @param miitSDKListener
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, MiitSDKListener miitSDKListener) {
        // The result is not returned or stored here; it reaches the caller only through
        // onMiitSDKFinishValidation, and only when the listener is non-null.
        switch (accessType) {
            case OVERSEA:
                new AdidWrapper().getAdid(context, new OnGetAdidListener() {
                    @Override
                    public void onAdidComplete(String adid) {
                        if (miitSDKListener != null) {
                            miitSDKListener.onMiitSDKFinishValidation(adid);
                        }
                    }
                });
                break;
            default:
                MiitSDKWrapper.getInstance().initMiitSDK(context, new OnGetOaidListener() {
                    @Override
                    public void onOaidListener(String oaid) {
                        if (miitSDKListener != null) {
                            miitSDKListener.onMiitSDKFinishValidation(oaid);
                        }
                    }
                });
                break;
        }
    }

    @Deprecated
    public static void getDeviceUUID(Context context, MiitSDKListener miitSDKListener) {
        // Always takes the OAID path that the three-argument overload uses for every type but
        // OVERSEA.
        MiitSDKWrapper.getInstance().initMiitSDK(context, new OnGetOaidListener() {
            @Override
            public void onOaidListener(String oaid) {
                if (miitSDKListener != null) {
                    miitSDKListener.onMiitSDKFinishValidation(oaid);
                }
            }
        });
    }

    /**
     * 获取uuid，本地没有时生成并保存
     */
    public static String getDeviceUUID_v2(Context context) {
        // Each branch appends exactly one value, so the builder only ever holds one id.
        StringBuilder uuid = new StringBuilder();
        SharedPreferences preferences = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        //内部存储（无权限）
        String uuidNew = preferences.getString(CORE_DEVICE_UUID_NEW, null);
        if (uuidNew != null) {
            uuid.append(uuidNew);
        } else {
            //外部存储（有权限）
            String readId = readDeviceId(context);
            // A non-null file value is used as is, with no trimming, and is then copied into
            // preferences below so the next call stops at the preference lookup.
            if (readId != null) {
                uuidNew = readId;
                uuid.append(readId);
            } else {
                // The generated value goes through Md5Utils.md5 before it is stored. The external write
                // only happens when getDevicesDir returns a file.
                String id = Md5Utils.md5(generateUUID(context));
                uuidNew = id;
                uuid.append(id);
                //有权限时写入外部存储
                saveDeviceId(context, id);
            }
            // 拷贝到内部存储
            preferences.edit().putString(CORE_DEVICE_UUID_NEW, uuidNew).commit();
        }
        return uuid.toString();
    }

    private static File getDevicesDir(Context context) {
        File device = null;
        try {
            // Writing needs mounted external storage and, on API 23 and above, a granted
            // WRITE_EXTERNAL_STORAGE; the SDK_INT check short-circuits, so checkSelfPermission is
            // only called on API 23 and above.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (Build.VERSION.SDK_INT <= 22 || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                File dir = new File(Environment.getExternalStorageDirectory(), CORE_DEVICE_DIR);
                if (!dir.exists()) {
                    // The mkdirs result is ignored; if it fails, the later read or write fails and
                    // is caught there.
                    dir.mkdirs();
                }
                device = new File(dir, CORE_DEVICE_FILE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null whenever storage or permission is unavailable or an exception occurred;
        // readDeviceId and saveDeviceId both treat null as no file.
        return device;
    }

    public static String getDfgaUdid(Context context) {
        return getDfgaUdid(context, null, null);
    }

    /**
     * Priority is cached OAID, then newOaid, then outerUuid, then the stored or generated device
     * id. Example: with NULL at "NULL", a cached value of "NULL", newOaid "abc" and outerUuid
     * "u1", the result is "abc".
     */
    public static String getDfgaUdid(Context context, String newOaid, String outerUuid) {
        String udid = outerUuid;
        String oaid = getMiitOAID(context);

        // 本地缓存的oaid优先
        if (!TextUtils.isEmpty(oaid) && !NULL.equals(oaid)) {
            newOaid = oaid;
        }
        // 有oaid时以oaid作为udid
        if (!TextUtils.isEmpty(newOaid)) {
            udid = newOaid;
        }

        // 最后的兜底逻辑
        if (TextUtils.isEmpty(udid)) {
            // Only reached when every candidate is empty, and it may generate and persist a new
            // id.
            udid = DeviceUtils.getDeviceUUID_v2(context);
        }
        return udid;
    }

    public static String getExistDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        String uuidNew = preferences.getString(CORE_DEVICE_UUID_NEW, null);
        // Only a missing preference key triggers the file lookup; a stored empty string is
        // returned as is.
        if (uuidNew == null) {
            uuidNew = readDeviceId(context);
            if (!TextUtils.isEmpty(uuidNew)) {
                // Copies the file value into preferences so later calls need no storage access; an
                // empty or null read is not stored.
                preferences.edit().putString(CORE_DEVICE_UUID_NEW, uuidNew).commit();
            }
        }
        return uuidNew;
    }

    /**
     * 获取APP内部存储卡剩余空间
     */
    public static long getFreeAppDataStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        // From API 18 the byte count comes directly; before that it is blocks times block size,
        // for example 1000 blocks of 4096 bytes give 4,096,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        } else {
            availableBlocks = stat.getAvailableBlocks();
            blockSize = stat.getBlockSize();
        }
        return blockSize * availableBlocks;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Below API 26 getImei is not called, so imei stays "" and the result is "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            }
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(imei) && !imei.equals("000000000000000") && !imei.equals("0")) {
            imei = imei.toLowerCase();
        } else {
            imei = "";
        }
        return imei;
    }

    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // Returns what WifiInfo.getMacAddress yields, with no filtering or lower-casing here.
        return info.getMacAddress();
    }

    @SuppressWarnings("WeakerAccess")
    public static String getMiitAAID(Context context) {
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_AAID, NULL);
    }

    @SuppressWarnings("WeakerAccess")
    public static String getMiitOAID(Context context) {
        // Read by generateUUID and getDfgaUdid; holds the value given to setMiitOAID, or the NULL
        // sentinel.
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_OAID, NULL);
    }

    @SuppressWarnings("WeakerAccess")
    public static String getMiitVAID(Context context) {
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_VAID, NULL);
    }

    /**
     * 从本地缓存（sp）读出旧的uuid，获取不到时采用getDeviceUUID的结果
     */
    @Deprecated
    public static String getOldDeviceUUID(Context context) {
        // The legacy key is read first; getDeviceUUID is called either way and never returns null,
        // so the result is null only when a null was stored under the legacy key.
        String uuid = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_DEVICE_UUID, null);
        String newUuid = getDeviceUUID(context);
        return uuid != null ? uuid : newUuid;
    }

    static String getSdkType(Context context) {
        // Defaults to the game type, which keeps generateUUID from reading IMEI or android id
        // until setSdkType stores another type.
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(SDK_TYPE_KEY, "SDK_TYPE_GAME");
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * 获取设备支持的abi列表
     */
    private static List<String> getSupportCpus() {
        List<String> supportCpus;
        // Before API 21 the list has exactly two entries, CPU_ABI and CPU_ABI2; from API 21 it is
        // the full SUPPORTED_ABIS list.
        if (Build.VERSION.SDK_INT < 21) {
            supportCpus = new ArrayList<>(Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2));
        } else {
            supportCpus = new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
        }
        return supportCpus;
    }

    /**
     * 获得系统可用内存，单位B
     */
    public static long getSystemAvailableMemory(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place, and availMem is in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获得系统总内存， 单位B
     */
    public static long getSystemTotalMemory(Context context) {
        // From API 16 the total comes from MemoryInfo; earlier versions parse /proc/meminfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.totalMem;
        } else {
            long initial_memory = 0L;
            try {
                FileReader localFileReader = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader = new BufferedReader(localFileReader);
                String firstLine = localBufferedReader.readLine();
                String[] arrayOfString = firstLine.split("\\s+");
                // The first line is expected as a label, a number in kB and a unit, so the second
                // token is multiplied by 1024L. Example: "MemTotal: 2048000 kB" gives
                // 2,097,152,000. The long factor keeps the product from overflowing int.
                initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
                localBufferedReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays 0 when the file cannot be read or parsed, since every exception is caught
            // above.
            return initial_memory;
        }
    }

    /**
     * 获取APP内部存储卡总空间
     */
    public static long getTotalAppDataStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long totalBlocks = 0;
        // Same version split as getFreeAppDataStorage, using total rather than available blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getTotalBytes();
        } else {
            totalBlocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
        }
        return blockSize * totalBlocks;
    }

    public static String getUniquePsuedoID() {
        // Builds a 15-character string of "35" followed by 13 digits, each digit being a Build
        // field length mod 10; for example a 7-character BOARD adds the digit 7.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String serial = Build.SERIAL;

        // The two int hash codes become the long high and low halves of the UUID, so devices with
        // equal field lengths and equal serials get the same string.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 判断设备cpu是否在移动安全联盟sdk支持的abi内
     */
    public static boolean ifSupportDeviceCPU(){
        boolean supported = false;
        List<String> supportCpus = getSupportCpus();
        // The loop does not break on a match, but the result is the same: true when any listed ABI
        // is supported.
        for(String abi:MIIT_ABIS){
            if(supportCpus.contains(abi)){
                supported=true;
            }
        }
        return supported;
    }

    /**
     * 判断设备是否支持移动安全联盟sdk
     */
    public static boolean ifSupportMiitDevice(Context context) {
        // Delegates entirely to MiitSDKWrapper; nothing is cached here.
        return MiitSDKWrapper.getInstance().ifSupportMiitDevice(context);
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI");
    }

    private static String readDeviceId(Context context) {
        File file = getDevicesDir(context);
        // An absent or empty file gives null, which callers read as no stored id.
        if (file == null || file.length() == 0) {
            return null;
        }

        String readContent = null;
        BufferedReader reader = null;
        try {
            // 按UTF-8读取外部存储中保存的设备id
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            StringBuilder stringBuilden = new StringBuilder();
            int ch;
            // Reads the whole file one character at a time, so line breaks and surrounding
            // whitespace stay in the returned id.
            while ((ch = reader.read()) > -1) {
                stringBuilden.append((char) ch);
            }
            readContent = stringBuilden.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when any exception occurred before the content was built; the reader is closed in
        // every case.
        return readContent;
    }

    private static void saveDeviceId(Context context, String uuid) {
        File file = getDevicesDir(context);
        if (file != null) {
            try {
                // FileOutputStream truncates the file, so the previous id is replaced, not
                // appended to.
                FileOutputStream stream = new FileOutputStream(file);
                OutputStreamWriter writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
                writer.write(uuid);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static void setAdid(Context context, String adid) {
        // commit writes synchronously, so a later getAdid or generateUUID in this process sees the
        // value.
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_ADID, adid).commit();
    }

    public static void setCoreMiitErrorCode(Context context, String errorCode) {
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_ERROR_CODE, errorCode).commit();
    }

    @SuppressWarnings("WeakerAccess")
    public static void setMiitAAID(Context context, String aaid) {
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_AAID, aaid).commit();
    }

    @SuppressWarnings("WeakerAccess")
    public static void setMiitOAID(Context context, String oaid) {
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_OAID, oaid).commit();
    }

    @SuppressWarnings("WeakerAccess")
    public static void setMiitVAID(Context context, String vaid) {
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_VAID, vaid).commit();
    }

    public static void setSdkType(Context context, String sdkType) {
        // The sentinel changes before the type is stored; getters called later return "" for
        // missing keys unless the type is the game type.
        if ("SDK_TYPE_GAME".equals(sdkType)) {
            // 游戏类型时NULL为"NULL"，其余类型为空串
            NULL = "NULL";
        } else {
            NULL = "";
        }
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(SDK_TYPE_KEY, sdkType).commit();
    }

    static String testGetDeviceUUIDInSP(Context context) {
        // Reads the same key that getDeviceUUID_v2 and getExistDeviceUUID use, so tests can
        // inspect the stored id directly.
        return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_DEVICE_UUID_NEW, null);
    }

    static void testSetDeviceUUIDInSP(Context context, String uuid) {
        // Presetting this key makes getDeviceUUID_v2 return the value without touching external
        // storage or generating an id.
        context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_DEVICE_UUID_NEW, uuid).commit();
    }

}
