/*
 * Checks the build tags first, then the su paths in order, and stops at the first hit; no process
 * is run.
 */
package com.tortatix.dfga.sdk.utils.security;

import android.os.Build;

import java.io.File;

public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};

    /**
     * True for a build signed with test keys or a device with an su binary.
     */
    public static boolean isRooted() {
        // TAGS can be null, hence the check before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
