/*
 * Checks that a string holds a value; the "NULL" match is case-sensitive, so "null" passes.
 */
package com.brimemex.framework.base;

import android.text.TextUtils;

public final class StringUtils {

    /**
     * 非空且不是未取到值时的占位 "NULL"
     */
    public static boolean isValidString(String str) {
        return !TextUtils.isEmpty(str) && !"NULL".equals(str);
    }
}
