/*
 * Device facts for analytics: the network type comes from the framework's NetworkUtils for the
 * given context, and the media id is a constant.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;

import com.brimemex.framework.base.NetworkUtils;

public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getInstance(context).getNetworkType();
    }

    /**
     * The app's media (ad source) id for analytics; the app declares none, which is 0.
     */
    public static int getMediaId(Context context) {
        return 0;
    }
}
