/*
 * Calls a static method found by name. getDeclaredMethod sees only methods declared in that class
 * itself, not inherited ones. A void method also yields null, so null alone does not mean failure.
 */
package com.tortatix.dfga.sdk.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Calls a static method, also a non-public one. Returns null when it can't be called.
     */
    public static Object invokeMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            Logger.logError(e.toString());
            return null;
        }
    }
}
