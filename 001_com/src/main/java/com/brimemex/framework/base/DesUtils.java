/*
 * Encrypts and decrypts bytes with DES, using a key built from the string's default-charset bytes.
 * Cipher.getInstance("DES") takes the provider's default mode and padding, so encryptDes output
 * decrypts with decryptDes on the same provider and key. encryptDes swallows every failure and
 * returns null, while decryptDes declares its failures and throws them.
 */
package com.brimemex.framework.base;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesUtils {

    /**
     * 使用des加密，需要自己管理好key的安全性
     */
    public static byte[] encryptDes(byte[] src, String key) {
        // Stays null when any step throws, for example on a key shorter than 8 bytes.
        byte[] result = null;
        try {
            // 创建一个随机源
            SecureRandom sr = new SecureRandom();

            // 从原始密匙数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key.getBytes());

            // 创建一个密匙工厂,然后用它把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");

            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

            // 现在，获取数据并加密
            // 正式执行加密操作
            result = cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解密
     *
     */
    public static byte[] decryptDes(byte[] src, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        // 创建一个密匙工厂,然后用它把DESKeySpec对象转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // 现在，获取数据并解密
        // 正式执行解密操作
        return cipher.doFinal(src);
    }
}
