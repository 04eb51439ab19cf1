// Stand-in for the channel SDK's billing actions. The QR query answers a QR code for the order and
// amount; a pay answers unpaid (code 1, a refusal of the service) unless a test sets paid, then
// success with a new order id. Every action launches (returns true) and answers at once.
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.aliqr.QrQueryResult;
import com.baidu.platformsdk.pay.coder.PayOrderResult;
import com.baidu.platformsdk.pay.model.PayExtraInfo;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.model.PayMetaInfo;
import com.baidu.platformsdk.pay.model.PayRequestInfo;

import java.util.UUID;

public class ActionLauncher {
    public static final int UNPAID = 1;

    /** Only a test's own call sets this. */
    public static volatile boolean paid;

    public static boolean queryAliQr(Context context, PayChannel<?> channel, PayMetaInfo metaInfo,
            PayRequestInfo requestInfo, PayExtraInfo extraInfo, PayInfo payInfo, ICallback<QrQueryResult> callback) {
        String orderId = UUID.randomUUID().toString();
        callback.onCallback(0, "", new QrQueryResult("qr:" + channel.getId() + ":" + orderId + ":" + payInfo.getActualAmount(), orderId));
        return true;
    }

    public static boolean payWithBaiduBean(Context context, PayChannel channel, PayInfo payInfo,
            PayRequestInfo requestInfo, PayExtraInfo extraInfo, ICallback<PayOrderResult> callback) {
        return pay(callback);
    }

    public static boolean payWithBaiduBeanVoucher(Context context, PayChannel channel, PayInfo payInfo,
            PayRequestInfo requestInfo, PayExtraInfo extraInfo, ICallback<PayOrderResult> callback) {
        return pay(callback);
    }

    private static boolean pay(ICallback<PayOrderResult> callback) {
        if (paid) {
            callback.onCallback(0, "", new PayOrderResult(UUID.randomUUID().toString()));
        } else {
            callback.onCallback(UNPAID, "unpaid", null);
        }
        return true;
    }
}
