/*
 * Holds the numeric ids and the version string of one task; its setters return this, so they
 * chain.
 */
package com.tortatix.dfga.sdk.model;

/**
 * The ids of one reporting task.
 */
public class ServerConfig {
    private int taskId;
    private int appId;
    private int channelId;
    private String taskVersion;

    /**
     * Needed for reflective creation, as by a JSON parser; the ints then start at 0 and
     * taskVersion at null.
     */
    public ServerConfig() {
    }

    public ServerConfig(int taskId, int appId, int channelId, String taskVersion) {
        this.taskId = taskId;
        this.appId = appId;
        this.channelId = channelId;
        this.taskVersion = taskVersion;
    }

    public int getTaskId() {
        return taskId;
    }

    public ServerConfig setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public ServerConfig setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public int getChannelId() {
        return channelId;
    }

    public ServerConfig setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public ServerConfig setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    @Override
    public String toString() {
        // Prints under the name TaskInfo, with the labels tid, aid, chn and tvn, the same short
        // keys that Event uses in its JSON.
        return "TaskInfo{tid=" + taskId + ", aid=" + appId + ", chn=" + channelId + ", tvn='" + taskVersion + "'}";
    }
}
