/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns lowercase hex.
 */
package com.brimemex.framework.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a raw device id (ADID, OAID, IMEI, Android ID or a random UUID) into the stored form: its
 * MD5 as 32 lowercase hex characters, the same shape as the random fallback id.
 */
public final class Md5Utils {

    public static String md5(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte non-negative, so byte -1 prints as ff; the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the raw id is returned unhashed.
            return id;
        }
    }
}
