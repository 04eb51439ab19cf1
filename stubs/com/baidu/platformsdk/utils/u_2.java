// Stand-in for the channel SDK's device check: whether this device can send text messages (the
// one-key registration sends one).
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class u_2 {

    public static boolean a(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
