/*
 * Mutable holder of a game role's data, filled field by field through setters. Only roleId, lv,
 * zoneId and vip can be read back through this class; the other fields can only be written here.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The game's role data.
 */
public class OneSDKUserInfo {
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, unlike zoneId, which is an int.
     */
    private String lv;
    /**
     * Stays 0 until setZoneId is called.
     */
    private int zoneId;
    private String zoneName;
    private String partyName;
    private String balance;
    private String vip;
    private String roleCreateTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
