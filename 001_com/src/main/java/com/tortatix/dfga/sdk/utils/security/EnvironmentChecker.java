/*
 * Reads build properties only and returns 1 when any one of five markers matches.
 */
package com.tortatix.dfga.sdk.utils.security;

import android.content.Context;
import android.os.Build;

public class EnvironmentChecker {

    /**
     * 1 when the app runs on an emulator, else 0.
     */
    public static int check(Context context) {
        // String.valueOf turns a null field into the text "null", so the checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.MODEL).contains("Emulator");
        return emulator ? 1 : 0;
    }
}
