/*
 * Computes the request signature from a parameter map. The keys are sorted and joined as key=value
 * pairs separated by "&", then prefixed with a secret cut from fixed character ranges of appKey.
 * That string is hashed with SHA-256 and Base64-encoded without line breaks. TipRequestQueue calls
 * it with the RequestCommon map before "sign" is added, so the signature never covers itself.
 */
package com.brimemex.userterm.net;

import android.text.TextUtils;
import android.util.Base64;

import com.brimemex.fatigue.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestSigner {

    /**
     * 生成 SHA-256 签名字符串（Base64 编码）。
     *
     * @param appKey 从中截取签名的 key 值。
     * @param params 需要计算签名的参数集合。
     * @return 返回签名，参数为空或 appKey 为空时返回 null。
     */
    public static String buildSignature(String appKey, Map<String, String> params) {
        String ret = null;
        if (params == null || params.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.error("FatiguePlatform", "appKey can't be null!");
        } else {
            // Sorting makes the result independent of map order, e.g. {b=2, a=1} is joined as
            // "a=1&b=2".
            List<String> keys = new ArrayList(params.keySet());
            Collections.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(params.get(key));
            }
            // The substring calls take characters 1–3, 10–15, 18–19 and 25–29, 16 characters in
            // all, so an appKey shorter than 30 characters throws StringIndexOutOfBoundsException.
            String secretkey = appKey.substring(1, 4) + appKey.substring(10, 16)
                    + appKey.substring(18, 20) + appKey.substring(25, 30);
            // If SHA-256 is unavailable the empty array is encoded to "", and
            // TipRequestBuilder.build then rejects that sign.
            byte[] digest = new byte[0];
            try {
                digest = sha256Digest(secretkey + sb.toString());
            } catch (NoSuchAlgorithmException e) {
                // Should never happen
                e.printStackTrace();
            }
            try {
                ret = new String(Base64.encode(digest, Base64.NO_WRAP), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private static byte[] sha256Digest(String in) throws NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        sha256.update(in.getBytes());
        return sha256.digest();
    }
}
