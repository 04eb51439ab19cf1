/*
 * A plain mutable holder of a player's ids, token, level, VIP level and server; all fields are
 * public and unchecked.
 */
package com.brimemex.onefunction.open.bean;

/**
 * 游戏用户信息
 */
public class GameUserInfo {
    /**
     * 用户id
     */
    public String uid;
    /**
     * 用户登录token
     */
    public String token;
    /**
     * 角色id
     */
    public String roleId;
    /**
     * 角色等级
     */
    public String lv;
    /**
     * 角色vip等级
     */
    public String vip;
    /**
     * 服务器id
     */
    public int serverId;

    @Override
    public String toString() {
        // serverId prints 0 when it was never set, and null strings print as null.
        return "GameUserInfo{uid=" + uid + ", token=" + token + ", roleId=" + roleId + ", lv=" + lv
                + ", vip=" + vip + ", serverId=" + serverId + "}";
    }
}
