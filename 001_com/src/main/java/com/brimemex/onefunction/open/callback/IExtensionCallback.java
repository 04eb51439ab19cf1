/*
 * Callback contracts for the extension features; ExtensionAPI's adapters forward the library
 * results into them unchanged.
 */
package com.brimemex.onefunction.open.callback;

/**
 * 相关功能回调
 */
public interface IExtensionCallback {
    /**
     * 用户协议回调
     */
    interface IUserTermCallback {
        /**
         * 用户同意了用户协议
         * 游戏方可以正常继续操作游戏
         */
        void agree();

        /**
         * 用户不同意用户协议
         * 游戏方可不必做任何操作
         */
        void disagree();
    }

    /**
     * CDKEY激活码认证回调
     */
    interface IOpenCdkeyCetifyCallback {
        /**
         * code and msg are passed through exactly as the library delivers them, for both outcomes.
         */
        void cdkeyPass(int code, String msg);

        void cdkeyFail(int code, String msg);
    }

    /**
     * 核销功能
     */
    interface IVerifyRedeemCallback {
        void verifyRedeem(boolean success, String message);
    }
}
