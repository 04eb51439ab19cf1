package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 防沉迷状态信息回调接口
 */
public interface FatigueStatusCallback {
    /**
     * 通知信息
     *
     * @param notifyType 通知类型
     * @param msg        提示信息
     */
    void onNotify(int notifyType, String msg);

    /**
     * 带通知Id的通知信息
     *
     * @param notifyType 通知类型
     * @param msg        提示信息
     * @param notifyId   通知Id
     */
    void onNotifyExtended(int notifyType, String msg, int notifyId);

    /**
     * 防沉迷基础信息改变
     *
     * @param info       防沉迷信息
     * @param notifyType 通知类型
     */
    void onInfoChanged(FatigueManageBaseInfo info, int notifyType);
}
