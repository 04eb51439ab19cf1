/*
 * Checks an event key and its property map against naming rules and returns an APIErrorCode,
 * API_OK when nothing fails; the key itself is checked before any map entry.
 */
package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import java.util.Map;

public class KeyValidator {
    public static int validateKey(String key, Map<String, String> map) {
        int result = APIErrorCode.API_OK;

        // An empty key gets the same code as a key starting with "$"; a key of exactly 50
        // characters passes, while 51 fails the length check below.
        if (TextUtils.isEmpty(key) || key.startsWith("$")) {
            result = APIErrorCode.INVALID_KEY_PREFIX;
        } else if (key.length() > 50) {
            result = APIErrorCode.KEY_IS_TOO_LONG;
        } else {
            result = validateMap(map);
        }

        return result;
    }

    /**
     * Returns the code for the first failing entry in the map's iteration order; the length of
     * values is not limited.
     */
    private static int validateMap(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().startsWith("$")) {
                return APIErrorCode.INVALID_KEY_PREFIX;
            }

            if (entry.getValue().startsWith("$")) {
                return APIErrorCode.INVALID_VALUE_PREFIX;
            }

            if (entry.getKey().length() > 50) {
                return APIErrorCode.KEY_IS_TOO_LONG;
            }
        }

        return APIErrorCode.API_OK;
    }
}
