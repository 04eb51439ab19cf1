// Stand-in for the channel SDK's billing: the answer of a QR-code query.
package com.baidu.platformsdk.pay.channel.aliqr;

public class QrQueryResult {
    private final String qrCode;
    private final String orderId;

    public QrQueryResult(String qrCode, String orderId) {
        this.qrCode = qrCode;
        this.orderId = orderId;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
