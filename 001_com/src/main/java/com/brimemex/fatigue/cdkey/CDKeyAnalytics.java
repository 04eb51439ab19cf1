/*
 * Reports user actions in the CD-key dialog to DfgaPlatform as named events, each sent with type
 * 12 and a small map of string details. The enum has a single instance and keeps no state. Each
 * method writes a debug log line, builds its map and uploads it through the application context of
 * the Context it is given.
 */
package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum CDKeyAnalytics {

    INSTANCE;

    /**
     * The map is empty; the event name alone marks that the view was opened.
     */
    public void uploadOpenCdKeyView(Context context) {
        Logger.debug("FatiguePlatform", "uploadOpenCdKeyView ");
        Map<String, String> map = new HashMap<String, String>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "openCDKeyView", map);

    }

    public void uploadClickCDKeySubmitButton(Context context) {
        Logger.debug("FatiguePlatform", "uploadClickCDKeySubmitButton ");
        Map<String, String> map = new HashMap<String, String>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickCDKeySubmitButton", map);
    }


    /**
     * The error text goes under "reason". A null message is stored as a null value, because
     * HashMap accepts null values.
     */
    public void uploadOpenCDKeyRetryView(Context context, String errorMsg) {
        Logger.debug("FatiguePlatform", "uploadOpenCDKeyRetryView " + errorMsg);
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("reason", errorMsg);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "openCDKeyRetryView", map);
    }

    public void uploadClickCDKeyRetryButton(Context context) {
        Logger.debug("FatiguePlatform", "uploadClickCDKeyRetryButton ");
        Map<String, String> map = new HashMap<String, String>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickCDKeyRetryButton", map);
    }

    public void uploadClickCDKeyCloseButton(Context context) {
        Logger.debug("FatiguePlatform", "uploadClickCDKeyCloseButton");
        Map<String, String> map = new HashMap<String, String>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickCDKeyCloseButton", map);
    }

    /**
     * The uid and the key are sent as event details and are also written to the debug log.
     */
    public void uploadVerifyCDKeySuccess(Context context, String uid, String cdkey) {
        Logger.debug("FatiguePlatform", "uploadVerifyCDKeySuccess uid=" + uid + " CDKey=" + cdkey);
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("uid", uid);
        map.put("cdkey", cdkey);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeySuccess", map);
    }

    /**
     * Carries the same payload as the success event; only the event name differs.
     */
    public void uploadVerifyCDKeyFail(Context context, String uid, String cdkey) {
        Logger.debug("FatiguePlatform", "uploadVerifyCDKeyFail uid=" + uid + " CDKey=" + cdkey);
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("uid", uid);
        map.put("cdkey", cdkey);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeyFail", map);
    }

}
