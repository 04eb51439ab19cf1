/*
 * A mutable pair of user id and token; both stay null until their setters are called, and nothing
 * here checks them.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The SDK's account of the signed-in player, as the sign-in server issued it.
 */
public class OneSDKAccount {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
