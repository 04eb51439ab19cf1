/*
 * Each field is bound three ways: @Expose and @SerializedName give its short JSON key, and
 * @DatabaseField gives its column, which often differs from that key. Every string starts at
 * Constant.DefaultValue.NULL except jailbreak, so a value never set is stored and sent as that
 * marker rather than as null. The setters return this so a snapshot is filled by chaining, and
 * carrier, network type, os, SDK version and IP live in SimpleDeviceInfo and are written through
 * its fields directly. ORMLite builds and fills instances when reading the table, and Gson turns
 * them into the device JSON.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortatix.dfga.sdk.annotation.Internal;
import com.tortatix.dfga.sdk.utils.Constant;

/**
 * Snapshot of the device sent with every upload, kept as a single row of the table "device". The
 * JSON names are the short keys of DeviceInfoProvider's device map.
 */
@DatabaseTable(tableName = "device")
public class DeviceInfo extends SimpleDeviceInfo {

    @Internal
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;

    /**
     * The default marks an unknown value; a setter given null replaces the marker with a real
     * null.
     */
    @Expose
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adid = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String adm = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid = Constant.DefaultValue.NULL;

    /**
     * Sent as anid but stored in column androidId: changing the column name breaks reading of the
     * existing table, and changing the JSON name changes the key that is sent.
     */
    @Expose
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bsid")
    private String bsid = Constant.DefaultValue.NULL;

    /**
     * JSON key cty, column country.
     */
    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "did")
    private String did = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = Constant.DefaultValue.NULL;

    /**
     * The model goes out under dmd, and the brand below under dtp.
     */
    @Expose
    @SerializedName("dmd")
    @DatabaseField(columnName = "model")
    private String model = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = Constant.DefaultValue.NULL;

    /**
     * osVersion is sent under the key dss.
     */
    @Expose
    @SerializedName("dss")
    @DatabaseField(columnName = "osVersion")
    private String osVersion = Constant.DefaultValue.NULL;

    /**
     * Device time is kept as text, like the disk and memory figures, so no unit or format is
     * enforced by this class.
     */
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "deviceTime")
    private String deviceTime = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("dtp")
    @DatabaseField(columnName = "brand")
    private String brand = Constant.DefaultValue.NULL;

    /**
     * Field and column say oaid, but the JSON key is idfa.
     */
    @Expose
    @SerializedName("idfa")
    @DatabaseField(columnName = "oaid")
    private String oaid = Constant.DefaultValue.NULL;

    /**
     * The only field that does not default to the NULL marker: unless set, it is stored and sent
     * as "0".
     */
    @Expose
    @SerializedName("jb")
    @DatabaseField(columnName = "jailbreak")
    private String jailbreak = "0";

    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "board")
    private String board = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String ndid = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phoneNumber")
    private String phoneNumber = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("pn")
    @DatabaseField(columnName = "packageName")
    private String packageName = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "soc")
    private String soc = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String udid = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vdid")
    private String vdid = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("imei")
    @DatabaseField(columnName = "imei")
    private String imei = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("cpu")
    @DatabaseField(columnName = "cpuInfo")
    private String cpuInfo = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("gpu")
    @DatabaseField(columnName = "gpuInfo")
    private String gpuInfo = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("env")
    @DatabaseField(columnName = "environmentCheck")
    private String environmentCheck = Constant.DefaultValue.NULL;

    /**
     * 0 until the row is inserted and ORMLite writes back the generated id.
     */
    public long getId() {
        return id;
    }

    /**
     * Every setter returns this, so a whole snapshot can be filled in one chained expression.
     */
    public DeviceInfo setId(long id) {
        this.id = id;
        return this;
    }

    public String getAdid() {
        return adid;
    }

    public DeviceInfo setAdid(String adid) {
        this.adid = adid;
        return this;
    }

    public String getAdm() {
        return adm;
    }

    public DeviceInfo setAdm(String adm) {
        this.adm = adm;
        return this;
    }

    public String getAfid() {
        return afid;
    }

    public DeviceInfo setAfid(String afid) {
        this.afid = afid;
        return this;
    }

    public String getAndroidId() {
        return androidId;
    }

    public DeviceInfo setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public String getBsid() {
        return bsid;
    }

    public DeviceInfo setBsid(String bsid) {
        this.bsid = bsid;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getDid() {
        return did;
    }

    public DeviceInfo setDid(String did) {
        this.did = did;
        return this;
    }

    public String getDisk() {
        return disk;
    }

    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getModel() {
        return model;
    }

    public DeviceInfo setModel(String model) {
        this.model = model;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public DeviceInfo setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public DeviceInfo setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getOaid() {
        return oaid;
    }

    public DeviceInfo setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public String getJailbreak() {
        return jailbreak;
    }

    public DeviceInfo setJailbreak(String jailbreak) {
        this.jailbreak = jailbreak;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public DeviceInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getBoard() {
        return board;
    }

    public DeviceInfo setBoard(String board) {
        this.board = board;
        return this;
    }

    public String getMemory() {
        return memory;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    public String getNdid() {
        return ndid;
    }

    public DeviceInfo setNdid(String ndid) {
        this.ndid = ndid;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DeviceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getSoc() {
        return soc;
    }

    public DeviceInfo setSoc(String soc) {
        this.soc = soc;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getUdid() {
        return udid;
    }

    public DeviceInfo setUdid(String udid) {
        this.udid = udid;
        return this;
    }

    public String getVdid() {
        return vdid;
    }

    public DeviceInfo setVdid(String vdid) {
        this.vdid = vdid;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    /**
     * cpuInfo, gpuInfo and environmentCheck have setters but no getters, so their values are read
     * only by Gson and ORMLite through reflection.
     */
    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }

    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public DeviceInfo setEnvironmentCheck(String environmentCheck) {
        this.environmentCheck = environmentCheck;
        return this;
    }

    /**
     * Carrier, network type, os, SDK version and IP are inherited fields of SimpleDeviceInfo,
     * written here directly rather than through methods of the superclass.
     */
    public String getCarrier() {
        return deviceCarrier;
    }

    public DeviceInfo setCarrier(String value) {
        this.deviceCarrier = value;
        return this;
    }

    /**
     * The getter and setter are named for network type, but the inherited field they use is net.
     */
    public String getNetworkType() {
        return net;
    }

    public DeviceInfo setNetworkType(String value) {
        this.net = value;
        return this;
    }

    /**
     * getOs returns osType, a separate field from osVersion, which is sent as dss.
     */
    public String getOs() {
        return osType;
    }

    public DeviceInfo setOs(String value) {
        this.osType = value;
        return this;
    }

    /**
     * SDK version and IP have setters here but no getters in this class.
     */
    public DeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public DeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * Prints only the id, udid, ndid, oaid and model of this class, then the superclass's own
     * text; every other field is left out.
     */
    @Override
    public String toString() {
        return "DeviceInfo{id=" + id + ", udid='" + udid + "', ndid='" + ndid + "', oaid='" + oaid
                + "', model='" + model + "', " + super.toString() + "}";
    }
}
