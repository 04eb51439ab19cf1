/*
 * Adapts the game's OneSDKOrderParams to BaseOrderParams: each init method reads the matching
 * getter of the wrapped object, so toParams yields exactly the six base keys with the game's own
 * values.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

import java.util.HashMap;

/**
 * The game's order as it is, for channels that give no order params of their own.
 */
public class DefaultOrderParams extends BaseOrderParams {
    private final OneSDKOrderParams mParams;

    public DefaultOrderParams(OneSDKOrderParams params) {
        // Kept by reference; the getters are read each time an init method runs, so changes made
        // before toParams are what gets sent.
        mParams = params;
    }

    public String initOrderNum() {
        return mParams.getOrderNum();
    }

    public int initPrice() {
        return mParams.getPrice();
    }

    public int initServerId() {
        return mParams.getServerId();
    }

    public String initProductId() {
        return mParams.getProductId();
    }

    public String initProductName() {
        return mParams.getProductName();
    }

    public String initExtraGame() {
        return mParams.getExt();
    }

    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> params) {
        // Adds nothing, so no channel-specific keys are sent.
        return params;
    }
}
