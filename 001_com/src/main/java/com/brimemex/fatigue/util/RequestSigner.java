/*
 * Signs request parameters the same way as LegacyRequestSigner: sorted "k=v" pairs joined by "&",
 * prefixed with a key cut from appKey, hashed with SHA-256 and Base64-encoded with NO_WRAP. Only
 * the appKey slices differ, so the two produce different signatures for the same input. It returns
 * null when params or appKey is empty.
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

public class RequestSigner {
    public static String sign(String appKey, Map<String, String> params) {
        if ((params == null) || (params.isEmpty())) {
            return null;
        }

        if (TextUtils.isEmpty(appKey)) {
            Logger.error("FatiguePlatform", "appKey can't be null!");
            return null;
        }

        List<String> fieldList = new ArrayList(params.keySet());
        // Sorting by key fixes the order: {b=2, a=1} yields "a=1&b=2".
        Collections.sort(fieldList);

        StringBuilder buf = new StringBuilder();
        for (String field : fieldList) {
            if (buf.length() > 0) {
                buf.append("&");
            }
            buf.append(field).append("=").append(params.get(field));
        }


        // appKey 的下标 1-3 字符 + 下标 10-15 字符 + 下标 18-19 字符 + 下标 25-29 字符 合成key, 再跟排序后的参数信息组合成message
        // 然后使用 sha256算法计算摘要.
        String key = appKey.substring(1, 4) + appKey.substring(10, 16)
                + appKey.substring(18, 20) + appKey.substring(25, 30);

        // If SHA-256 is unavailable, the empty digest encodes to "" and that is returned.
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
        // getBytes() uses the default charset, which is UTF-8 on Android.
        md.update(message.getBytes());
        return md.digest();
    }
}
