/*
 * Singleton holding the player-facing messages for init not finished, not logged in, pay failed,
 * order failed and login failed. LocaleMode has only MAINLAND, and the texts do not vary by mode.
 */
package com.brimemex.onesdk.onesdkcore.locale;

/**
 * Texts the core shows the player (mainland Chinese).
 */
public final class OneSDKLocalConfig {
    private static final OneSDKLocalConfig sInstance = new OneSDKLocalConfig();

    public final String CORE_NO_INIT = "初始化未完成，请稍后再试";
    public final String CORE_NO_LOGIN = "请先登录";
    public final String CORE_PAY_ERROR = "支付失败";
    public final String CORE_ORDER = "下单失败，请稍后再试";
    public final String CORE_LOGIN = "登录失败，请稍后再试";

    private OneSDKLocalConfig() {
    }

    public static OneSDKLocalConfig getInstance() {
        return sInstance;
    }

    public enum LocaleMode {
        MAINLAND
    }
}
