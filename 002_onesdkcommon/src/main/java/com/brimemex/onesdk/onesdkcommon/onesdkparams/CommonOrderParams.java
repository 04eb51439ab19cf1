/*
 * Copies a OneSDKOrderParams into private fields once, at construction, and exposes them through
 * init-prefixed getters. Later reassignments on the source object are not seen here.
 * initExtraParams adds nothing, so the base class's extra map passes through unchanged.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.util.HashMap;

public class CommonOrderParams extends BaseOrderParams {

    private static final String TAG = "CommonOrderParams";
    private String mOrderNum;
    private int mPrice;
    private int mServerId;
    private String mExt;
    private String mProductid;
    private String mProductName;

    /**
     * Reads each value once; a null params argument throws NullPointerException at the first
     * getter call.
     */
    public CommonOrderParams(OneSDKOrderParams params) {

        mOrderNum = params.getOrderNum();
        mPrice = params.getPrice();
        mServerId = params.getServerId();
        mProductid = params.getProductId();
        mProductName = params.getProductName();
        mExt = params.getExt();

    }

    public String initOrderNum() {
        return mOrderNum;
    }

    public int initPrice() {
        return mPrice;
    }

    public int initServerId() {
        return mServerId;
    }

    public String initProductId() {
        return mProductid;
    }

    public String initProductName() {
        return mProductName;
    }

    public String initExtraGame() {
        return mExt;
    }

    /**
     * Returns the given map as passed, with no order fields added.
     */
    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> params) {
        return params;
    }
}
