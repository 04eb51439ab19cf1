/*
 * A single-method callback that receives the control info from pre-login.
 */
package com.brimemex.fatigue.open;

/**
 * 预登录结果回调
 */
public interface IPreLoginCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info);
}
