/*
 * Four ints read from JSON with getters only; an absent field reads as 0, and nothing here checks
 * ranges, so a pingCount of 0 or a negative limit passes through unchanged.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

import com.google.gson.annotations.Expose;

/**
 * How to ping a game server and what still counts as playable: packets to send, the highest
 * loss in percent, the highest average and maximum delay in ms.
 */
public class PingConfig {

    @Expose
    private int pingCount;
    @Expose
    private int maxLoss;
    @Expose
    private int maxAvg;
    @Expose
    private int maxTime;

    public int getPingCount() {
        return pingCount;
    }

    public int getMaxLoss() {
        return maxLoss;
    }

    public int getMaxAvg() {
        return maxAvg;
    }

    public int getMaxTime() {
        return maxTime;
    }
}
