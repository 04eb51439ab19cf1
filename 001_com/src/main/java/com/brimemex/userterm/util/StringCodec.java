package com.brimemex.userterm.util;

import java.io.UnsupportedEncodingException;

public final class StringCodec {


    /**
     * Decodes a range of the byte array into a string.
     *
     * @param bytes the byte array to decode
     * @return the decoded string
     */
    public static String decodeRange(byte[] bytes, int offset, int length, String charset) {
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        String result = null;
        try {
            // An offset or length outside the array throws from the String constructor. An
            // unsupported charset name falls back to the platform default instead of failing.
            result = new String(bytes, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            // Bail-out safely to the default charset
            result = new String(bytes, offset, length);
        }

        return result;
    }

    /**
     * Decodes the byte array into a string.
     *
     * @param bytes the byte array to decode
     * @return the decoded string
     */
    public static String decode(byte[] bytes, String charset) {
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }

        // Null is already rejected, so bytes.length is safe to read here.
        return decodeRange(bytes, 0, bytes.length, charset);
    }
}
