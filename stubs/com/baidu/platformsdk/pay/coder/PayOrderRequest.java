// Stand-in for the channel SDK's protocol: the request for the pay-channel config.
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

public class PayOrderRequest {
    public final Context context;

    private PayOrderRequest(Context context) {
        this.context = context;
    }

    public static PayOrderRequest create(Context context) {
        return new PayOrderRequest(context);
    }
}
