// Stand-in for the channel SDK's billing: logs a pay's start and toasts local errors.
package com.baidu.platformsdk.pay.model;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class PayTracker {

    public static void trackPayStart(Class<?> channel, PayInfo payInfo) {
        Log.d("PayTracker", "start " + channel.getSimpleName() + " " + payInfo.getActualAmount());
    }

    public static void showRequestError(Context context) {
        Toast.makeText(context, "request failed", Toast.LENGTH_SHORT).show();
    }

    public static void showLaunchError(Context context) {
        Toast.makeText(context, "pay could not start", Toast.LENGTH_SHORT).show();
    }
}
