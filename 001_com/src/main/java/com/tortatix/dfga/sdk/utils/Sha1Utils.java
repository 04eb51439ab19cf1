/*
 * Hashes a string with SHA-1 and returns the digest as 40 lowercase hex digits, or an empty string
 * if the algorithm is unavailable.
 */
package com.tortatix.dfga.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {
    public static String sha1(String plainText) {
        String s = "";

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");

            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md.update(plainText.getBytes());

            byte[] bytes = md.digest();

            StringBuffer hexstring = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                String shaHex = Integer.toHexString(bytes[i] & 0xFF);

                // Pads single-digit bytes, so 0x0A becomes "0a" rather than "a".
                if (shaHex.length() < 2) {
                    hexstring.append(0);
                }

                hexstring.append(shaHex);
            }

            s = hexstring.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return s;
    }
}
