/*
 * A base set of device fields; they are protected so subclasses can assign them. Each field is a
 * Gson field under a short key and also an ORMLite column. The class has no @DatabaseTable of its
 * own, so its columns become part of the table of whichever class extends it.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.tortatix.dfga.sdk.utils.Constant;

public class SimpleDeviceInfo {
    /**
     * osType and sdkVersion start out null; the other three default to Constant.DefaultValue.NULL.
     */
    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;

    /**
     * The annotations are in a different order here than on the other fields, which has no effect;
     * the JSON key is still "sdk".
     */
    @SerializedName("sdk")
    @Expose
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net = Constant.DefaultValue.NULL;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getIp() {
        return ip;
    }

    public String getNet() {
        return net;
    }

    public String getOsType() {
        return osType;
    }

    /**
     * Prints the fields in a different order from their declaration, and prints null for osType
     * and sdkVersion when they were never set.
     */
    @Override
    public String toString() {
        return "SimpleDeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
