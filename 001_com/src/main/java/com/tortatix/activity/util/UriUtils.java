/*
 * Turns the Uri of a picked image into a path that plain file APIs can open, copying the content
 * into the app cache when it is not already a file.
 */
package com.tortatix.activity.util;

import android.content.Context;
import android.net.Uri;

import com.brimemex.tool.console.log.PLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 功 能 : 选图结果的Uri转文件路径
 */
public class UriUtils {

    /**
     * A file Uri gives its path; a content Uri is copied to one cache file, whose path it gives.
     * "" when the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // Every call uses the same name, so each copy overwrites the previous one and a path
            // returned earlier now points to the latest pick.
            File file = new File(context.getCacheDir(), "picked_image");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The whole content is first read into one byte array and then written in a single
                // call.
                out.write(ImageUtils.read(context.getContentResolver().openInputStream(uri)));
            } finally {
                // Closing in finally releases the file even when reading or writing throws.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            PLog.e(e.toString());
            return "";
        }
    }
}
