/*
 * Builds, caches and stores one device-identity record, and flattens it into a string map for
 * events. The first getDeviceInfo call fills the cached record from the utils DeviceInfo helpers
 * and queues a background task that saves it as the single device row. Every call then refreshes
 * identifier, hardware and environment fields on that same shared object before returning it.
 * accessType, set through setAccessType, chooses between the mainland and overseas lookups for
 * identifiers. getDeviceMap turns the record into short keys and reports an error event when no
 * record exists.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;

import com.brimemex.framework.base.NetworkUtils;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.event.NamedThreadFactory;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.utils.AppContext;
import com.tortatix.dfga.sdk.utils.Constant;
import com.tortatix.dfga.sdk.utils.DeviceInfo;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetworkUtils2;
import com.tortatix.dfga.sdk.utils.PresetProperties;
import com.tortatix.dfga.sdk.utils.security.EnvironmentChecker;
import com.tortatix.dfga.sdk.utils.security.RootChecker;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取设备信息
 */
public class DeviceInfoProvider {

    /**
     * Shared model instance: getDeviceInfo returns this object itself, so later calls change
     * fields that earlier callers still hold. It is volatile, so the executor task and the log
     * reads see the latest reference.
     */
    private volatile com.tortatix.dfga.sdk.model.DeviceInfo deviceInfo; // 设备信息内容

    /**
     * Any value other than MAIN_LAND means overseas mode. It is read on each getDeviceInfo call,
     * so a change also alters which identifiers later calls refresh.
     */
    private AccessType accessType = AccessType.MAIN_LAND;

    private ExecutorService executor;

    private DeviceInfoProvider() {
        // A cached pool creates a thread when none is idle and reuses idle ones;
        // NamedThreadFactory names them.
        executor = Executors.newCachedThreadPool(new NamedThreadFactory("DfgaDevice-Thread"));
    }

    private static class Holder {
        private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();
    }

    public static DeviceInfoProvider getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Returns a new map on each call, so callers may change it without touching the cached record;
     * HashMap accepts null values, so missing fields are stored as null.
     */
    private HashMap<String, String> buildDeviceMap(com.tortatix.dfga.sdk.model.DeviceInfo deviceInfo) {
        HashMap<String, String> deviceMap = new HashMap<>();
        if ("mainLand".equals("app")) {
            // os
            deviceMap.put("$os", UserProperties.osName);
            deviceMap.put("$os_version", deviceInfo.getOsVersion());
            // 厂商
            deviceMap.put("$device_brand", deviceInfo.getBrand());
            deviceMap.put(PresetProperties.deviceId, deviceInfo.getDid());
            // 可用内存
            deviceMap.put("$device_memory", DeviceInfo.getSystemAvailableMemory(AppContext.getContext()));
            // 设备型号
            deviceMap.put("$device_model", deviceInfo.getModel());
            // IMEI
            deviceMap.put("$imei", deviceInfo.getImei());
            // 广告id
            deviceMap.put("$ad_id", deviceInfo.getAdid());
            // OAID
            deviceMap.put("$oaid", deviceInfo.getOaid());
            // Android ID
            deviceMap.put("$android_id", deviceInfo.getAndroidId());
            // 网络类型
            deviceMap.put("$network_type", NetworkUtils.getNetType(AppContext.getContext()));
            // ios
            deviceMap.put("$idfa", "");
            deviceMap.put("$idfv", "");
        } else {
            deviceMap.put("adid", deviceInfo.getAdid());
            deviceMap.put("adm", deviceInfo.getAdm());
            deviceMap.put("afid", deviceInfo.getAfid());
            deviceMap.put("anid", deviceInfo.getAndroidId());
            deviceMap.put("bsid", deviceInfo.getBsid());
            deviceMap.put("cty", deviceInfo.getCountry());
            deviceMap.put("dc", deviceInfo.getCarrier());
            deviceMap.put("did", deviceInfo.getDid());
            deviceMap.put("disk", deviceInfo.getDisk());
            deviceMap.put("dmd", deviceInfo.getModel());
            deviceMap.put("dnm", deviceInfo.getDeviceName());
            deviceMap.put("dss", deviceInfo.getOsVersion());
            deviceMap.put("dt", deviceInfo.getDeviceTime());
            deviceMap.put("dtp", deviceInfo.getBrand());
            deviceMap.put("idfa", deviceInfo.getOaid());
            deviceMap.put("ip", deviceInfo.getIp());
            deviceMap.put("jb", deviceInfo.getJailbreak());
            deviceMap.put("lag", deviceInfo.getLanguage());
            deviceMap.put("mac", deviceInfo.getMac());
            deviceMap.put("mbd", deviceInfo.getBoard());
            deviceMap.put("mmr", deviceInfo.getMemory());
            deviceMap.put("ndid", deviceInfo.getNdid());
            deviceMap.put("net", deviceInfo.getNetworkType());
            deviceMap.put("os", deviceInfo.getOs());
            deviceMap.put("phn", deviceInfo.getPhoneNumber());
            deviceMap.put("pn", deviceInfo.getPackageName());
            deviceMap.put("res", deviceInfo.getResolution());
            deviceMap.put("sdk", deviceInfo.getSdkVersion());
            deviceMap.put("soc", deviceInfo.getSoc());
            deviceMap.put("ssid", deviceInfo.getSsid());
            deviceMap.put("udid", deviceInfo.getUdid());
            deviceMap.put("vdid", deviceInfo.getVdid());
        }
        return deviceMap;
    }

    private void saveDeviceInfo(Context context, com.tortatix.dfga.sdk.model.DeviceInfo deviceInfo) {
        // Keeps one device row: it inserts when the table has none, otherwise it overwrites the
        // first row by its id, so repeated saves do not add rows.
        com.tortatix.dfga.sdk.model.DeviceInfo firstDevice = DatabaseManager.getInstance().getFirstDevice(context);
        boolean result;
        if (firstDevice == null) {
            result = DatabaseManager.getInstance().insertDevice(context, deviceInfo);
        } else {
            long id = firstDevice.getId();
            result = DatabaseManager.getInstance().updateDevice(context, deviceInfo, id);
        }
        Logger.logError("save device info, result = " + result + ", firstDevice = " + (firstDevice == null ? "device info is empty." : firstDevice.getId()));
    }


    private void generateDeviceInfoAndSave(final Context context, boolean isOverseaMode) {
        Logger.logError("generateDeviceInfoAndSave(), mDeviceInfo = "
                + (this.deviceInfo == null ? "device info is empty." : this.deviceInfo.toString()));
        // Looked up once and reused for adid, afid and the udid derivation, so those three agree
        // within the record.
        String macAddress = DeviceInfo.getMacAddressIfAllowed(context, isOverseaMode);
        String identifier = DeviceInfo.getIdentifierIfAllowed(context, isOverseaMode);
        // The SSID has each single quote doubled, as in SQL string literals (Bob's becomes
        // Bob''s). bsid and mac start as Constant.DefaultValue.NULL, and the SDK version is fixed
        // at 2.8.2.
        this.deviceInfo = new com.tortatix.dfga.sdk.model.DeviceInfo()
                .setAdid(macAddress)
                .setAdm(DeviceInfo.getDeviceId(context))
                .setImei(DeviceInfo.getImei(context))
                .setAfid(identifier)
                .setAndroidId(DeviceInfo.getAndroidId(context))
                .setBsid(Constant.DefaultValue.NULL)
                .setCountry(DeviceInfo.getCountry(context))
                .setCarrier(DeviceInfo.getOperatorName(context))
                .setDid(DeviceInfo.getOldUuid(context))
                .setModel(DeviceInfo.getModel())
                .setDeviceName(DeviceInfo.getBrand())
                .setOsVersion(DeviceInfo.getOsVersion())
                .setDeviceTime(String.valueOf(DeviceInfo.getCurrentTimeMillis()))
                .setBrand(DeviceInfo.getManufacturer())
                .setDisk(DeviceInfo.getExternalStorageTotal())
                .setOaid(DeviceInfo.getOAID(context))
                .setIp(DeviceInfo.getIpAddress())
                .setLanguage(DeviceInfo.getLanguageTag(context))
                .setMac(Constant.DefaultValue.NULL)
                .setBoard(DeviceInfo.getBoard())
                .setMemory(DeviceInfo.getTotalMemory(context))
                .setNetworkType(DeviceInfo.getNetworkType(context))
                .setNdid(DeviceInfo.getDeviceUuid(context))
                .setOs(DeviceInfo.getPlatformId())
                .setPackageName(context.getPackageName())
                .setPhoneNumber(DeviceInfo.getEmptyValue())
                .setResolution(DeviceInfo.getScreenResolution(context))
                .setSdkVersion("2.8.2")
                .setSoc(DeviceInfo.getSimOperatorCode(context))
                .setSsid(DeviceInfo.getWifiSsid(context).replace("'", "''"))
                .setUdid(DeviceInfo.getDfgaUdid(context, macAddress, identifier))
                .setVdid(DeviceInfo.getVAID(context));

        // Jailbreak is set only on rooted devices; otherwise it keeps whatever value the model
        // starts with.
        if (RootChecker.isRooted()) {
            this.deviceInfo.setJailbreak(Constant.DefaultValue.DEVICE_ROOTED);
        }
        Logger.logError("generateDeviceInfoAndSave() = "
                +", mDeviceInfo = " + (this.deviceInfo == null ? "device info is empty." : this.deviceInfo));
        // The save runs on the executor, so the caller does not wait for database work.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the task runs, under the lock that getDeviceInfo holds while
                // it fills the snapshot in, so a whole record is saved.
                synchronized (DeviceInfoProvider.this) {
                    saveDeviceInfo(context, DeviceInfoProvider.this.deviceInfo);
                }
            }
        });
    }

    /**
     * Synchronized, so concurrent first calls build the record only once and the refreshes below
     * never interleave.
     */
    public synchronized com.tortatix.dfga.sdk.model.DeviceInfo getDeviceInfo(Context context) {
        Logger.logError(
                "getDeviceInfo()2.8.2, mDeviceInfo = " +
                        (deviceInfo == null ? "device info is empty." : deviceInfo.toString()));
        if (deviceInfo == null) {
            // Built only when nothing is cached; isOverseaMode is true for any access type other
            // than MAIN_LAND.
            generateDeviceInfoAndSave(context, accessType != AccessType.MAIN_LAND);
        }
        // A blank adm is looked up again on each call until a value is found.
        if (deviceInfo != null && NetworkUtils2.isEmptyOrNull(deviceInfo.getAdm())) {
            deviceInfo.setAdm(DeviceInfo.getDeviceId(context));
        }
        // A mac that isInvalidMac rejects is replaced by the placeholder constant.
        if (deviceInfo != null && DeviceInfo.isInvalidMac(deviceInfo.getMac())) {
            deviceInfo.setMac(Constant.DefaultValue.NULL);
        }

        // Mainland mode refreshes oaid and vdid. Overseas mode refreshes adid and afid with the
        // overseas lookups.
        if (accessType == AccessType.MAIN_LAND) {
            deviceInfo.setOaid(DeviceInfo.getOAID(context));
            deviceInfo.setVdid(DeviceInfo.getVAID(context));
        } else {
            deviceInfo.setAdid(DeviceInfo.getMacAddressIfAllowed(context, true));
            deviceInfo.setAfid(DeviceInfo.getIdentifierIfAllowed(context, true));
        }

        // Fetched again here rather than read from the record, so udid follows the current mode
        // and lookups.
        String macAddress = DeviceInfo.getMacAddressIfAllowed(context, accessType != AccessType.MAIN_LAND);
        String identifier = DeviceInfo.getIdentifierIfAllowed(context, accessType != AccessType.MAIN_LAND);

        if ("SDK_TYPE_GAME".equals("SDK_TYPE_APP")) {
            deviceInfo.setAdid(SdkPreferences.getAdId(context));
            deviceInfo.setOaid(DeviceInfo.getOAID(context));
        }
        // These fields are overwritten on every call, so the returned record carries the current
        // identifiers, stored CPU and GPU info and environment check, not only the values from the
        // first build.
        deviceInfo.setDid(DeviceInfo.getOldUuid(context));
        deviceInfo.setNdid(DeviceInfo.getDeviceUuid(context));
        deviceInfo.setUdid(DeviceInfo.getDfgaUdid(context, macAddress, identifier));
        deviceInfo.setCpuInfo(SdkPreferences.getCpuInfo(context));
        deviceInfo.setGpuInfo(SdkPreferences.getGpuInfo(context));
        deviceInfo.setEnvironmentCheck(String.valueOf(EnvironmentChecker.check(context)));
        deviceInfo.setImei(DeviceInfo.getImei(context));
        return deviceInfo;
    }

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    /**
     * When no record comes back, it reports an error event under code 2005. With debug logging on
     * it then throws; otherwise it returns an empty map.
     */
    public HashMap<String, String> getDeviceMap(Context context) {
        com.tortatix.dfga.sdk.model.DeviceInfo deviceInfo = getDeviceInfo(context);
        HashMap<String, String> deviceMap;
        if (deviceInfo == null) {
            ErrorReporter.reportError(context, "getDevice device info must be not null");
            if (Logger.isDebugEnabled()) {
                throw new RuntimeException("get device info error!!!");
            } else {
                deviceMap = new HashMap<>();
            }
        } else {
            deviceMap = buildDeviceMap(deviceInfo);
        }
        return deviceMap;
    }
}
