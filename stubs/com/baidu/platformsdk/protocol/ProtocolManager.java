// Stand-in for the channel SDK's protocol client (the channel's billing service): the pay-channel
// config request answers the channels of this stand-in (QR-code pay, virtual currency); with no
// network it answers code -1 and no data.
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.coder.PayOrderRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolManager {
    private static final ProtocolManager INSTANCE = new ProtocolManager();

    private static final String PAY_CHANNELS = "{\"registries\":["
            + "{\"config\":{\"mode\":\"qr\"},\"channels\":[{\"name\":\"AliQrPay\",\"id\":\"ali_qr\",\"payType\":11,"
            + "\"amounts\":[600,3000,6800],\"min\":100,\"max\":500000}]},"
            + "{\"config\":{\"mode\":\"bean\"},\"channels\":[{\"name\":\"BaiduBean\",\"id\":\"baidu_bean\",\"payType\":1,"
            + "\"amounts\":[],\"min\":1,\"max\":500000}]}]}";

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    public void request(PayOrderRequest request, ICallback<JSONObject> callback) {
        ConnectivityManager cm = (ConnectivityManager) request.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onCallback(-1, "no network", null);
            return;
        }
        try {
            callback.onCallback(0, "", new JSONObject(PAY_CHANNELS));
        } catch (JSONException e) {
            callback.onCallback(-1, e.toString(), null);
        }
    }
}
