package com.brimemex.fatigue.open;

/**
 * 防沉迷心跳结果回调
 */
public interface IFatigueCheckCallback {
    /**
     * 可继续玩
     */
    void continueGame(FatigueManageBaseInfo info);

    /**
     * 不能继续玩
     */
    void fobidGame(FatigueManageBaseInfo info);
}
