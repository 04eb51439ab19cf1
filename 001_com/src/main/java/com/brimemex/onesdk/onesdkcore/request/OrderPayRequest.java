/*
 * Builds the order POST from the channel's order params, then adds the pay scheme version, the
 * account's user id and token, and the role fields of the core's current order info. On success
 * the server's order id is stored in that shared order info before the channel is told, so the
 * channel and later readers see the same id.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * Creates the order at the SDK's server for the signed-in account, with the paying role's data.
 * The server's order id is kept in the core's order info, where the channel reads it.
 */
public class OrderPayRequest extends OneSDKRequest {
    private final BaseOrderParams mOrderParams;
    private final IOneSDKChannelPay mChannelPay;

    public OrderPayRequest(Activity activity, BaseOrderParams orderParams, IOneSDKChannelPay channelPay) {
        super(activity, "/onesdk/order");
        mOrderParams = orderParams;
        mChannelPay = channelPay;
    }

    @Override
    protected Map<String, String> getParams() {
        OneSDKCoreManager core = OneSDKCoreManager.getInstance();
        Map<String, String> params = mOrderParams.toParams();
        params.put("paySchemeVersion", core.getPaySchemeVersion());
        params.put("userId", core.getAccount().getUserId());
        params.put("token", core.getAccount().getToken());
        // With no order params in the order info, only the order and account keys are sent; null
        // role fields are dropped later by execute.
        OneSDKOrderParams role = core.getOrderInfo().getOrderParams();
        if (role != null) {
            params.put("roleId", role.getRoleId());
            params.put("roleName", role.getRoleName());
            // The role's level goes under "level", not "lv".
            params.put("level", role.getLv());
            params.put("vip", role.getVip());
            params.put("balance", role.getBalance());
            params.put("partyName", role.getPartyName());
            params.put("serverName", role.getServerName());
        }
        return params;
    }

    @Override
    protected void onSucceed(JSONObject data) {
        // "" when the reply has no orderId, and that empty id is then stored and passed on.
        String orderId = data.optString("orderId");
        OneSDKOrderInfo orderInfo = OneSDKCoreManager.getInstance().getOrderInfo();
        orderInfo.setOrderId(orderId);
        mChannelPay.onOneSDKPayOrderSucceed(data.optString("extraOne"), orderId);
    }

    @Override
    protected void onFailed(int errorCode, String msg) {
        mChannelPay.onOneSDKPayOrderFailed(errorCode, msg);
    }
}
