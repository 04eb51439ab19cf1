/*
 * Checks whether a path names an existing file or directory.
 */
package com.brimemex.onesdk.onesdkcore.util;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
