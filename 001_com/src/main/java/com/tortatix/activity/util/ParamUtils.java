/*
 * Encrypts each value of a request parameter map in place and leaves the keys as they are, so the
 * map can still be read by name afterwards.
 */
package com.tortatix.activity.util;

import android.util.Base64;

import com.brimemex.framework.base.DesUtils;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 功 能 : 请求参数加密
 */
public class ParamUtils {

    /**
     * Replaces each value by base64 of its DES encryption under key (at least 8 characters).
     */
    public static void encrypt(Map<String, String> params, String key) {
        // Writing through entry.setValue changes the caller's own map, and every value must be
        // non-null because getBytes is called on it.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            byte[] encrypted = DesUtils.encryptDes(entry.getValue().getBytes(Charset.forName("UTF-8")), key);
            if (encrypted != null) {
                // NO_WRAP keeps the base64 text on one line, with no trailing newline.
                entry.setValue(Base64.encodeToString(encrypted, Base64.NO_WRAP));
            }
        }
    }
}
