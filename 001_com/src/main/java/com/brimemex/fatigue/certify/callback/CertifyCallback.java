package com.brimemex.fatigue.certify.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 实名信息上报结果回调
 */
public interface CertifyCallback {
    /**
     * @param code 0成功，其他为错误码
     * @param msg  提示信息
     * @param info 认证后的防沉迷信息，失败时为null
     */
    void onResult(int code, String msg, FatigueManageBaseInfo info);
}
