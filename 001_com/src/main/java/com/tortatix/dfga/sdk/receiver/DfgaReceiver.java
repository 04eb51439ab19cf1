/*
 * A broadcast receiver whose onReceive does nothing, so a registered instance gets matching
 * broadcasts without acting on them.
 */
package com.tortatix.dfga.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the SDK; DfgaPlatformImpl unregisters it on dispose when one was registered.
 */
public class DfgaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
