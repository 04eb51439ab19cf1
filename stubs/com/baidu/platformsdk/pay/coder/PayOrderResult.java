// Stand-in for the channel SDK's billing: the answer of a pay.
package com.baidu.platformsdk.pay.coder;

public class PayOrderResult {
    private final String orderId;

    public PayOrderResult(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
