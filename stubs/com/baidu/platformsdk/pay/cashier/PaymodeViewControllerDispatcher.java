// Stand-in for the channel SDK's cashier: the pay-mode screen, with a loading state.
package com.baidu.platformsdk.pay.cashier;

import android.content.Context;

public class PaymodeViewControllerDispatcher {
    private final Context context;
    public boolean loading;

    public PaymodeViewControllerDispatcher(Context context) {
        this.context = context;
    }

    public void showLoading() {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    public Context getContext() {
        return context;
    }
}
