/*
 * Reflection helpers: findField returns a field declared by the class itself with access enabled,
 * or null, without searching superclasses. setField writes a value into a field, first clearing
 * its FINAL bit through Field's accessFlags member when the field is final.
 */
package com.brimemex.fatigue.certify.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtil
{
    public static Field findField(Class<?> clz, String name){
        Field field = null;
        try {
            field = clz.getDeclaredField(name);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // 找不到字段时返回 null
        }
        return field;
    }

    public static boolean setField(Object targetObject, java.lang.reflect.Field field, Object newObj) {
        try {
            if (Modifier.isFinal(field.getModifiers())) {
                Field modifiersField = Field.class.getDeclaredField("accessFlags");
                modifiersField.setAccessible(true);
                modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            }

            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // Any failure on the way, including a missing accessFlags member or a value of the
            // wrong type, is printed and reported as false instead of being thrown.
            field.set(targetObject, newObj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
