/*
 * Returns the SHA-1 digest of a string as lowercase hex, two characters per byte, or an empty
 * string if SHA-1 is not available.
 */
package com.tortatix.dfga.sdk.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    public static String sha1(String password) {
        try {
            // 指定sha1算法
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so non-ASCII input hashes differently
            // under different default charsets.
            digest.update(password.getBytes());
            // 获取字节数组
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 循环每个字节 ，用数字将字节转换位16进制的形式 H 至字符串缓存
            for (int i = 0; i < messageDigest.length; i++) {
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // Pads bytes below 0x10 to two digits: 0x0a gives "a", written as "0a", which
                // keeps every digest 40 characters long.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
