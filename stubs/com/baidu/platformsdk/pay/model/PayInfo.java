// Stand-in for the channel SDK's billing: the amounts of the order being paid (in cents), and
// whether its amount is fixed.
package com.baidu.platformsdk.pay.model;

public class PayInfo {
    private long totalAmount;
    private long actualAmount;
    private final boolean fixedPay;

    public PayInfo(long totalAmount, boolean fixedPay) {
        this.totalAmount = totalAmount;
        this.fixedPay = fixedPay;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long amount) {
        totalAmount = amount;
    }

    public long getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(long amount) {
        actualAmount = amount;
    }

    public boolean isFixedPay() {
        return fixedPay;
    }
}
