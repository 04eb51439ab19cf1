package com.brimemex.fatigue.open;

/**
 * 角色登录校验结果回调
 */
public interface IRoleCheckCallback {
    /**
     * 可继续玩
     */
    void continueGame();

    /**
     * 不能继续玩
     */
    void fobidGame();
}
