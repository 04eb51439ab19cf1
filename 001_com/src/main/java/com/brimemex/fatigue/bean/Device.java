/*
 * A write-only bean: callers fill it through the setters and a JSON serializer reads the fields.
 * Every field carries @Expose, so a Gson built to skip unexposed fields still writes all ten. A
 * field that is never set stays null, and by default Gson leaves null fields out of the JSON.
 */
package com.brimemex.fatigue.bean;

import com.google.gson.annotations.Expose;

/**
 * 设备信息，以JSON字符串放进请求参数device
 */
public class Device {

    /**
     * Field names become the JSON keys unless the Gson instance uses a naming policy.
     */
    @Expose
    private String deviceId;
    @Expose
    private String deviceModel;
    @Expose
    private String deviceSys;
    @Expose
    private String ndid;
    @Expose
    private String udid;
    @Expose
    private String idfa;
    @Expose
    private String deviceType;
    @Expose
    private String appVersion;
    @Expose
    private String sdkVersion;
    @Expose
    private String packageName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
