/*
 * Builds and creates directories for app files. initPath picks external storage under
 * packageName/dirName when it is mounted, otherwise the parent of the app's internal files
 * directory, then remembers that path and creates it. createFile and createDir make missing
 * parents first. Failures are printed or ignored, never returned.
 */
package com.brimemex.framework.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件路径配置及管理
 */
public final class DirUtils {
    /**
     * Last path chosen by initPath; it is written only there.
     */
    private static String currentPath;

    public static String initPath(Context context, String dirName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory()).append("/").append(context.getPackageName())
                    .append("/").append(dirName).append("/");
            currentPath = sb.toString();
        } else {
            // The fallback ignores dirName and ends with a separator.
            currentPath = context.getFilesDir().getParent() + File.separator;
        }

        createDir(currentPath);
        return currentPath;
    }

    public static void createFile(String filePath) {
        if (filePath == null) {
            throw new IllegalArgumentException("createNewFile filePath is Null");
        }

        File file = new File(filePath);
        String parent = file.getParent();
        // Makes the parent directory first, because createNewFile fails when the parent is
        // missing.
        createDir(parent);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void createDir(String dirPath) {
        if (dirPath == null) {
            throw new IllegalArgumentException("createNewDir dirPath is Null");
        }

        File file = new File(dirPath);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Calling mkdirs on the parent and then mkdir covers nested paths. Return values are
            // ignored, so a failed creation is silent.
            file.mkdir();
        }
    }
}
