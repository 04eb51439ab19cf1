/*
 * Checks real-name form input; both validate methods return true when the input is rejected, after
 * showing a tip, and false when it passes. A name must be non-empty, at most 10 characters and
 * free of ASCII letters and digits; an ID number must be 15 or 18 characters made only of digits,
 * x or X.
 */
package com.brimemex.fatigue.certify.util;

import android.content.Context;
import android.text.TextUtils;

public class CertifyInputValidator {

    // 正则表达式，判断字符串中是否包含英文和数字
    public static boolean containsAlphanumeric(String input) {
        // True when any single ASCII letter or digit appears, e.g. "a" or "abc1"; other
        // characters, such as spaces or Chinese characters, don't match.
        return input.matches(".*[a-zA-Z0-9]+.*");
    }

    public static boolean isDigitsOrX(String str) {
        // Only the character set is checked, so an x or X may sit at any position in the string.
        return str.matches("^[0-9xX]+$");
    }

    public static boolean validateName(Context context, String name) {
        // 空校验
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showTip(context, "请输入姓名");
            return true;
        }
        // 长度校验
        if (name.length() > 10) {
            ToastUtil.showTip(context, "姓名输入格式错误，请重新填写");
            return true;
        }
        // 字符校验
        if (containsAlphanumeric(name)) {
            ToastUtil.showTip(context, "姓名输入格式错误，请重新填写");
            return true;
        }
        return false;
    }

    public static boolean validateIdCard(Context context, String cardNum) {
        // 空校验
        if (TextUtils.isEmpty(cardNum)) {
            ToastUtil.showTip(context, "请输入身份证");
            return true;
        }
        // 长度校验
        if (cardNum.length() != 15 && cardNum.length() != 18) {
            ToastUtil.showTip(context, "身份证格式错误，请重新填写");
            return true;
        }
        // 字符校验
        if (!isDigitsOrX(cardNum)) {
            ToastUtil.showTip(context, "身份证格式错误，请重新填写");
            return true;
        }
        return false;
    }
}
