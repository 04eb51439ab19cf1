/*
 * Process-wide singleton that tells whether an active network is connected and, when asked, shows
 * a long toast with a localized no-network text. getInstance must come first: it stores the
 * application context in a static field that the instance methods read. The ConnectivityManager is
 * looked up lazily on the first check and then kept.
 */
package com.brimemex.userterm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brimemex.fatigue.util.ResourceUtil;

public final class NetworkUtil {

    private static NetworkUtil instance = null;
    private static Context appContext;

    private ConnectivityManager connectivityManager;

    private NetworkUtil() {
    }

    public static synchronized NetworkUtil getInstance(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        // Overwritten on every call, even when the instance already exists.
        appContext = context.getApplicationContext();

        if (instance == null) {
            instance = new NetworkUtil();
        }

        return instance;
    }

    private void ensureConnectivityManager() {

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public boolean isNetworkAvailable() {
        return checkNetwork(true);
    }

    public boolean checkNetwork(boolean showInvalidTip) {
        boolean networkAvailable = false;

        ensureConnectivityManager();

        if (connectivityManager != null) {

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // No active network, or one that is not connected, counts as unavailable.
            networkAvailable = networkInfo != null && networkInfo.isConnected();
        }

        // isNetworkAvailable always passes true, so it shows the toast whenever the network is
        // down.
        if (!networkAvailable && showInvalidTip) {
            String tip = ResourceUtil.getString(appContext, "tip_network_util_1");
            Toast.makeText(appContext, tip, Toast.LENGTH_LONG).show();
        }

        return networkAvailable;
    }
}
