/*
 * Static helpers that return the app version, package name and OS release, plus readTokens.
 * readTokens reads one token per line from a file in the app's external files directory. All
 * lookups go through the given context. readTokens does file I/O on the calling thread.
 */
package com.tortatix.activity.util;

import android.content.Context;
import android.os.Build;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.dfga.sdk.utils.AppInfoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 功 能 : 读取调试token与app信息
 */
public class DebugTokenReader {

    /**
     * One token a line in this file of the app's external files directory
     * (Android/data/<package>/files), where adb can put it.
     */
    public static final String TOKEN_FILE = "activity_debug_tokens.txt";

    public static String getAppVersion(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Empty when there is no token file.
     */
    public static List<String> readTokens(Context context) {
        List<String> tokens = new ArrayList<>();
        // getExternalFilesDir returns null when shared storage is unavailable; that case is
        // treated as no token file.
        File dir = context.getExternalFilesDir(null);
        File file = dir == null ? null : new File(dir, TOKEN_FILE);
        if (file == null || !file.isFile()) {
            return tokens;
        }
        try {
            // FileReader uses the platform default charset, which is UTF-8 on Android.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line is kept after trimming, blank lines included, so the list can
                    // contain empty strings and duplicates.
                    tokens.add(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // A read error is only logged. The lines read before it stay in the returned list.
            PLog.e(e.toString());
        }
        return tokens;
    }
}
