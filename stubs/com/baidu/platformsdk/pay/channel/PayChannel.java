// Stand-in for the channel SDK's billing: one pay channel of a registry, as the pay-channel config
// names it. T: the channel's own settings (not used here).
package com.baidu.platformsdk.pay.channel;

public class PayChannel<T> {
    private final String name;
    private final String id;
    private final int payType;
    private final long[] amountOptions;
    private final long minAmount;
    private final long maxAmount;

    public PayChannel(String name, String id, int payType, long[] amountOptions, long minAmount, long maxAmount) {
        this.name = name;
        this.id = id;
        this.payType = payType;
        this.amountOptions = amountOptions;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getPayType() {
        return payType;
    }

    public long[] getAmountOptions() {
        return amountOptions;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }
}
