/*
 * Four names for one action: each forwards to show, which makes and shows a short toast, so call
 * them from a thread with a Looper, normally the UI thread.
 */
package com.brimemex.fatigue.certify.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息（短Toast）
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }
}
