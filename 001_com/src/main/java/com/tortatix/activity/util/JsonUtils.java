/*
 * Turns the text of a JSON object into a flat map of strings, logging the error and returning null
 * when parsing fails instead of throwing.
 */
package com.tortatix.activity.util;

import android.text.TextUtils;

import com.brimemex.tool.console.log.PLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 功 能 : json工具类
 */
public class JsonUtils {

    /**
     * A json object's members as text; null for empty text or text that is not a json object.
     */
    public static HashMap<String, String> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that is not a JSON object throws here, whether it is malformed or an array, and
            // ends in the catch below.
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives every member as text, so {"a":1} becomes "a" -> "1".
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            PLog.e(e.toString());
            return null;
        }
    }
}
