/*
 * Builds a request signature by hashing the parameters, in a fixed order, together with a shared
 * key.
 */
package com.tortatix.activity.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功 能 : 请求签名
 */
public class SignUtils {

    /**
     * md5 (lower-case hex) of the params sorted by name as "k1=v1&k2=v2&" followed by "key=" and
     * the key.
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts by key, so equal maps always give the same text; e.g. {b=2, a=1} with
        // key k gives "a=1&b=2&key=k".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(Charset.forName("UTF-8")))) {
                // Masking with 0xFF turns a negative byte into 0 to 255, and %02x pads it to two
                // digits, so the result is always 32 hex characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
