package com.brimemex.fatigue.cdkey.open;

/**
 * CDKEY激活码认证回调
 */
public interface IOpenCdkeyCetifyCallback {
    /**
     * 激活通过
     */
    void cdkeyPass(int code, String msg);

    /**
     * 激活失败
     */
    void cdkeyFail(int code, String msg);
}
