// Stand-in for the channel SDK's screen manager (the cashier's and the login activity's screens):
// it keeps the screens shown, in order, and the result the activity hands back to its caller.
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewControllerManager {
    private final Activity activity;
    public final List<ViewController> screens = new ArrayList<>();
    public Integer resultCode;
    public String resultMessage;
    public Object resultData;

    public ViewControllerManager(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showNext(ViewController next, Bundle args) {
        screens.add(next);
    }

    /** The current screen is left out of the way back. */
    public void showNextWithoutStack(ViewController next, Bundle args) {
        if (!screens.isEmpty()) {
            screens.remove(screens.size() - 1);
        }
        screens.add(next);
    }

    public void setActivityCallbackResult(int code, String message, PayOrderInfo order) {
        resultCode = code;
        resultMessage = message;
        resultData = order;
    }

    public void setFinishActivityCallbackResult(int code, String message, Object data) {
        resultCode = code;
        resultMessage = message;
        resultData = data;
        activity.finish();
    }
}
