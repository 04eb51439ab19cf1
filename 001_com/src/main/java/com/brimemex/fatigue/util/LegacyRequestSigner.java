/*
 * Builds a request signature. Parameters are sorted by key and joined as "k=v&k=v", then prefixed
 * with a 16-character key cut from appKey. The result is hashed with SHA-256 and Base64-encoded
 * without line breaks. It returns null when params or appKey is empty.
 */
package com.brimemex.fatigue.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LegacyRequestSigner {
    public static String sign(String appKey, Map<String, String> params) {
        if ((params == null) || (params.isEmpty())) {
            return null;
        }

        if (TextUtils.isEmpty(appKey)) {
            Logger.error("FatiguePlatform", "appKey can't be null!");
            return null;
        }

        List<String> fieldList = new ArrayList(params.keySet());
        // Sorting makes the signature independent of map order: {b=2, a=1} always yields
        // "a=1&b=2".
        Collections.sort(fieldList);

        StringBuilder buf = new StringBuilder();
        for (String field : fieldList) {
            if (buf.length() > 0) {
                buf.append("&");
            }
            buf.append(field).append("=").append(params.get(field));
        }


        //appKey 的第1,2字符 + 第 7,8,9,10,11字符 + appKey 的第15,16,17字符 + appKey 的第 25,26,27,28,29,30 字符 合成key,
        // 再跟排序后的参数信息组合成message,
        // 然后使用 sha256算法加密.
        String key = appKey.substring(1, 3) + appKey.substring(7, 12)
                + appKey.substring(15, 18) + appKey.substring(25, 31);

        // If SHA-256 is unavailable the digest stays empty, and the Base64 step then yields ""
        // rather than null.
        byte[] messageDigestByte = new byte[0];
        try {
            messageDigestByte = sha256(key + buf.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String sign = null;
        try {
            sign = new String(Base64.encode(messageDigestByte, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sign;
    }

    private static byte[] sha256(String message) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // String.getBytes() uses the platform default charset, which on Android is UTF-8.
        md.update(message.getBytes());
        return md.digest();
    }
}
