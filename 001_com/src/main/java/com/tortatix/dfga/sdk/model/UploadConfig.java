/*
 * A plain holder for one upload schedule; ConfigLoader.createConfig fills a fallback copy through
 * these setters.
 */
package com.tortatix.dfga.sdk.model;

import com.tortatix.dfga.sdk.DfgaConfig;

/**
 * Upload schedule of one host: the interval in seconds and the batch size in pieces of 5 events.
 */
public class UploadConfig {
    private int taskId;
    private String appId;
    private int intervalTime;
    private int piece;
    /**
     * Has a getter but no setter, so it stays null unless it is set reflectively.
     */
    private DfgaConfig dfgaConfig;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getPiece() {
        return piece;
    }

    /**
     * The name differs from the field: setBatchSize writes piece, which getPiece reads and
     * toString prints as piece.
     */
    public void setBatchSize(int piece) {
        this.piece = piece;
    }

    public DfgaConfig getDfgaConfig() {
        return dfgaConfig;
    }

    @Override
    public String toString() {
        return "UploadConfig{taskId=" + taskId + ", appId='" + appId + "', intervalTime=" + intervalTime
                + ", piece=" + piece + "}";
    }
}
