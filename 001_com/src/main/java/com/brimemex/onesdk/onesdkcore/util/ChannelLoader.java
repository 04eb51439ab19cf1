/*
 * Process-wide singleton whose newInstance creates the channel object by class name from the class
 * path with its no-argument constructor; loadJar only logs and init does nothing.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;

/**
 * Loads the channel. The channel's code ships inside the app (002_onesdkcommon), so there is no
 * jar to load: the channel class is created from the class path.
 */
public final class ChannelLoader {
    private static final String CHANNEL_CLASS = "com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel";
    private static final ChannelLoader sInstance = new ChannelLoader();

    private ChannelLoader() {
    }

    public static ChannelLoader getInstance() {
        return sInstance;
    }

    public void loadJar(Context context, String jarName) {
        LogUtil.d("ChannelLoader", jarName + ": the channel is on the class path");
    }

    public void init() {
    }

    public <T> T newInstance(Class<T> type) {
        try {
            // A new object every call; if the class does not implement type, the cast throws
            // ClassCastException, which is not caught here.
            return type.cast(Class.forName(CHANNEL_CLASS).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no channel " + CHANNEL_CLASS, e);
        }
    }
}
