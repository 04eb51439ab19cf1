/*
 * Compares two nullable Integers by value: two nulls are equal, a single null is unequal,
 * otherwise equals decides.
 */
package com.brimemex.onesdk.onesdkcore.util;

public class IntegerUtils {
    public static boolean equalsNullable(Integer object1, Integer object2) {
        return (object1 == null && object2 == null) ? true :
                (object1 == null || object2 == null) ? false :
                        object1.equals(object2);
    }
}
