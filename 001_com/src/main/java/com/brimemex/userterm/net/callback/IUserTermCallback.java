package com.brimemex.userterm.net.callback;

/**
 * 用户协议结果回调
 */
public interface IUserTermCallback {
    /**
     * 用户同意了用户协议
     */
    void agree();

    /**
     * 用户不同意用户协议
     */
    void disagree();
}
