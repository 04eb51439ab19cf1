package com.brimemex.fatigue.certify.open;

/**
 * 发起实名认证结果回调
 */
public interface ISetCertifyIntentCallback {
    /**
     * @param ifGoline 0认证成功，其他为渠道或服务器返回的结果
     */
    void setCertifyIntent(int ifGoline);
}
