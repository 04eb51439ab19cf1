/*
 * Server control data plus client-side copies of status, ban and notice, which can be set but are
 * not read here.
 */
package com.brimemex.fatigue.open;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

/**
 * 防沉迷控制信息（服务器返回的result，字段与FatigueBaseInfo相同）
 * 另保存客户端的状态副本
 */
public class FatigueManageBaseInfo extends FatigueBaseInfo {

    private int mStatus;
    private int mBannedType;
    private String mBannedReason;
    private String mBreakNotice;

    /**
     * Long.valueOf boxes the value, so the call resolves to the inherited Long overload instead of
     * this method.
     */
    public void setAppId(long appId) {
        setAppId(Long.valueOf(appId));
    }

    public void setMStatus(int status) {
        mStatus = status;
    }

    public void setMBannedType(int bannedType) {
        mBannedType = bannedType;
    }

    public void setMBannedReason(String bannedReason) {
        mBannedReason = bannedReason;
    }

    public void setMBreakNotice(String breakNotice) {
        mBreakNotice = breakNotice;
    }
}
