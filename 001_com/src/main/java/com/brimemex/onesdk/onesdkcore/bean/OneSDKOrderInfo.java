/*
 * A mutable pair linking the game's order params to an order id; both are null until set.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

/**
 * The order being paid: the game's order params and the id the order server gave it.
 */
public class OneSDKOrderInfo {
    private OneSDKOrderParams orderParams;
    /**
     * Stored as a string, so any id format is kept exactly as given.
     */
    private String orderId;

    public OneSDKOrderParams getOrderParams() {
        return orderParams;
    }

    public void setOrderParams(OneSDKOrderParams orderParams) {
        this.orderParams = orderParams;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
