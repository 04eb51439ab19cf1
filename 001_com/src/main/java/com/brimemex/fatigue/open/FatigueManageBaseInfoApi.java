/*
 * An enum singleton that builds default control info with only user, app, IP and status set.
 */
package com.brimemex.fatigue.open;

/**
 * 生成默认的防沉迷控制信息（放行 / 封停）
 */
public enum FatigueManageBaseInfoApi {
    INSTANCE;

    /**
     * 默认放行
     */
    public FatigueManageBaseInfo getPassDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        return create(userId, appId, requestIp, 0);
    }

    /**
     * 默认封停
     */
    public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        return create(userId, appId, requestIp, 1);
    }

    /**
     * Status goes into both the inherited field and the client copy. appId must be a decimal long:
     * "10086" becomes 10086, while null or non-numeric text throws NumberFormatException.
     */
    private FatigueManageBaseInfo create(String userId, String appId, String requestIp, int status) {
        FatigueManageBaseInfo info = new FatigueManageBaseInfo();
        info.setUserId(userId);
        info.setAppId(Long.parseLong(appId));
        info.setRequestIp(requestIp);
        info.setStatus(status);
        info.setMStatus(status);
        return info;
    }
}
