/*
 * An immutable pair of user id and server id; it does not override equals, so two records with the
 * same values still compare unequal.
 */
package com.brimemex.fatigue.cdkey.net.bean;

/**
 * 已激活的账号和分区
 */
public class CdkeyCacheInfo {

    private final String userId;

    private final int serverId;

    public CdkeyCacheInfo(String userId, int serverId) {
        this.userId = userId;
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public int getServerId() {
        return serverId;
    }
}
