/*
 * An Application subclass whose two static checks both return false unconditionally, so it never
 * reports multidex as used or as loaded.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.app.Application;

/**
 * Application for games whose channel code is split over several dex files: the core waits on
 * this class until they are loaded. This build keeps everything in one dex.
 */
public class SDKMultidexApplication extends Application {

    public static boolean useMutiDex() {
        return false;
    }

    public static boolean hasLoadMutiDex() {
        return false;
    }
}
