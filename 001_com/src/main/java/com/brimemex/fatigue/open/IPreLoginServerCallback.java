package com.brimemex.fatigue.open;

/**
 * 预登录请求的服务器结果回调
 */
public interface IPreLoginServerCallback {
    /**
     * @param info         防沉迷控制信息
     * @param isTimerClose 挂机定时器是否关闭
     */
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose);
}
