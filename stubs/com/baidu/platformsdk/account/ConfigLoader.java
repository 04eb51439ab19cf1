// Stand-in for the channel SDK's config loader base: runs its tasks one at a time and keeps
// config JSON in files of the app's files dir.
package com.baidu.platformsdk.account;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigLoader {

    protected void sync(Runnable task) {
        synchronized (this) {
            task.run();
        }
    }

    public static boolean saveUpdateJSONFile(Context context, JSONObject json, String name) {
        try {
            Files.write(new File(context.getFilesDir(), name).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored JSON, or null when there is none or it does not parse. */
    public static JSONObject loadUpdateJSONFile(Context context, String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
