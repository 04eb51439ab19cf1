/*
 * Holds the settings one reporting task needs: ids, version, device ids, domains and switches.
 * Fields are public and mutable. The Builder fills a single instance and build returns that same
 * object, so setter calls made on the builder later still change a config that has already been
 * handed out. Only some fields have builder setters; the others have to be set directly on the
 * object.
 */
package com.tortatix.dfga.sdk;

import com.brimemex.framework.base.device.MiitSDKListener;

import java.util.Arrays;

/**
 * Configuration of one reporting task, handed to DfgaApi.initAppInfo. Built with {@link Builder}.
 */
public class DfgaConfig {

    public int taskId;
    public int appId;
    public int channelId;
    public int oneAppId;
    public int mediaId;
    /**
     * Size in MB above which the event database drops its oldest events at init.
     */
    public int dbSize = 10;
    public String taskVersion;
    public String adId;
    public String afId;
    public String oaId;
    public String platform;
    public String projectName;
    public String appDownloadChannel;
    public String cid;
    public String eid;
    public String clientLogDomain;
    public String logDomain;
    public String companyDomain;
    public String[] logxDomain;
    public boolean debugMode;
    /**
     * Stays MAIN_LAND unless setAccessType changes it.
     */
    public AccessType accessType = AccessType.MAIN_LAND;
    /**
     * Passed on for the device id lookup; it does not appear in toString.
     */
    public MiitSDKListener miitSDKListener;

    @Override
    public String toString() {
        // oaId, appDownloadChannel, logDomain, mediaId is included, but oaId, appDownloadChannel,
        // logDomain and miitSDKListener are left out of this text.
        return "DfgaConfig{" +
                "taskId=" + taskId +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", oneAppId=" + oneAppId +
                ", mediaId=" + mediaId +
                ", dbSize=" + dbSize +
                ", taskVersion='" + taskVersion + '\'' +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", platform='" + platform + '\'' +
                ", projectName='" + projectName + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", logxDomain=" + Arrays.toString(logxDomain) +
                ", companyDomain='" + companyDomain + '\'' +
                ", debugMode=" + debugMode +
                ", accessType=" + accessType +
                '}';
    }

    public static class Builder {
        /**
         * Every setter writes into this one config and returns the builder, so calls can be
         * chained.
         */
        private final DfgaConfig config = new DfgaConfig();

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setTaskId(int taskId) {
            config.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            config.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            config.accessType = accessType;
            return this;
        }

        public Builder setOneAppId(int oneAppId) {
            config.oneAppId = oneAppId;
            return this;
        }

        public Builder setPlatform(String platform) {
            config.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setMiitSDKListener(MiitSDKListener listener) {
            config.miitSDKListener = listener;
            return this;
        }

        public DfgaConfig build() {
            // Returns the builder's own instance, not a copy, so calling build twice gives the
            // same object.
            return config;
        }
    }
}
