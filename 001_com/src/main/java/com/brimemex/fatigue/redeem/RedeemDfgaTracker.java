/*
 * Sends the outcome of a redeem verification as an analytics event through DfgaPlatform. Each
 * event carries the user id, role id and redeem code under the keys uid, roleid and RedeemCode.
 * Both methods pass the application context and event type 12, and they differ only in the event
 * name.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum RedeemDfgaTracker {
    INSTANCE;


    public void reportVerifySuccess(Context context, String userId, String roleId, String redeemCode) {
        Logger.debug("RedeemDfgaApi", "verifyRedeemCodeSuccess");
        Map<String, String> map = new HashMap<>(1);
        map.put("uid", userId);
        map.put("roleid", roleId);
        map.put("RedeemCode", redeemCode);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyRedeemCodeSuccess", map);
    }

    //校验兑换码失败
    public void reportVerifyFail(Context context, String userId, String roleId, String redeemCode) {
        Logger.debug("RedeemDfgaApi", "verifyRedeemCodeFail");
        Map<String, String> map = new HashMap<>(1);
        map.put("uid", userId);
        map.put("roleid", roleId);
        map.put("RedeemCode", redeemCode);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyRedeemCodeFail", map);
    }
}
