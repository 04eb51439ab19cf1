/*
 * Both answers are fixed: isSupported is false for any context and channel id, and getFunctionName
 * always returns null.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;

/**
 * Channels whose init must wait for analytics and then call one of their own functions. No app
 * channel of this build is one of them.
 */
public final class ReflectionFunctionUtil {

    private ReflectionFunctionUtil() {
    }

    public static boolean isSupported(Context context, String appChannelId) {
        return false;
    }

    public static String getFunctionName() {
        return null;
    }
}
