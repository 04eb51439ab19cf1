/*
 * Each call opens the file in append mode, writes one line and closes it through
 * try-with-resources, so nothing stays open between calls.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

import com.brimemex.tool.console.model.ConsoleLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends every console line to one file in the app's internal files dir, so no storage
 * permission is needed.
 */
public class LogFileUtil {

    private static final String LOG_FILE_NAME = "console_log.txt";

    /**
     * Errors are only printed: logging them through PLog would come back here.
     */
    public static void printLogToFile(Context context, ConsoleLog log) {
        File file = new File(context.getFilesDir(), LOG_FILE_NAME);
        // UTF-8 is fixed here, so the file's encoding does not follow the platform default.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            // Type "sdk", level L and text "hi" give the line "[sdk][L]hi".
            writer.write("[" + log.getType() + "][" + log.getLevel() + "]" + log.getLog() + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
