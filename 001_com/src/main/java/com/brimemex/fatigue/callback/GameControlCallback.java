package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 游戏控制回调接口
 */
public interface GameControlCallback {
    /**
     * 可继续玩
     *
     * @param info         防沉迷控制信息
     * @param isTimerClose 挂机定时器是否关闭
     */
    void continueGame(FatigueManageBaseInfo info, boolean isTimerClose);

    /**
     * 不能继续玩
     *
     * @param info         防沉迷控制信息
     * @param isTimerClose 挂机定时器是否关闭
     */
    void forbidGame(FatigueManageBaseInfo info, boolean isTimerClose);
}
