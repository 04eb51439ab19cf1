/*
 * Maps an app channel id to its OneSDKChannel names. The constructor keeps nothing from the
 * context, and getChannel answers null for any id, including 0 and negative ones.
 */
package com.brimemex.onesdk.onesdkcore.config;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;

/**
 * Names of the app's channels by app channel id. This build ships no channel list, so every id
 * is unknown and the caller falls back to the channel's own name.
 */
public class ChannelsReader {

    public ChannelsReader(Context context) {
    }

    public OneSDKChannel getChannel(int appChannelId) {
        return null;
    }
}
