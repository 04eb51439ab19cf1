/*
 * All variants end in makeToast, which shows the text at once, short unless isLong is set; Toast
 * needs a thread with a Looper, normally the UI thread.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts to the player. A channel's message names the channel it comes from.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void makeToast(Context context, String msg) {
        makeToast(context, msg, false);
    }

    public static void makeToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void makeToastOneSDK(Context context, String msg) {
        makeToast(context, msg);
    }

    public static void makeToastChannelSDK(Context context, String channelName, String msg) {
        // Channel "X" with message "paid" shows "X: paid".
        makeToast(context, channelName + ": " + msg);
    }
}
