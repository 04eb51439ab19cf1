// Stand-in for the channel SDK's cashier: the amount screen (offered amounts, bounds, loading
// state); what the player enters goes to the listener.
package com.baidu.platformsdk.pay.channel.controller;

import android.content.Context;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.model.PayInfo;

import org.json.JSONObject;

public class PayMoneyController extends ViewController {
    public PayMoneyListener listener;
    public long[] amounts;
    public long minAmount;
    public long maxAmount;
    public PayInfo payInfo;
    public JSONObject config;
    public boolean loading;

    public PayMoneyController(ViewControllerManager manager) {
        super(manager);
    }

    public void showLoading() {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    public Context getContext() {
        return manager.getActivity();
    }

    public void setOnPayMoneyListener(PayMoneyListener listener) {
        this.listener = listener;
    }

    public void initAmounts(long[] amounts, long minAmount, long maxAmount) {
        this.amounts = amounts;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
