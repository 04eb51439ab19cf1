/*
 * Reports a redeem check as a success flag plus a message.
 */
package com.brimemex.fatigue.redeem.open;

/**
 * 兑换码校验回调
 */
public interface IVerifyRedeemCallback {
    void verifyRedeem(boolean success, String message);
}
