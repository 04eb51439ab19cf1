/*
 * Serializes and parses JSON with Gson, considering only fields marked with the Expose annotation.
 * Each call builds a fresh Gson instance, so no configuration is shared between calls.
 */
package com.brimemex.userterm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {
    public static <T> String toJson(Object object, Class<T> clazz) {
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(object, clazz);
        if (json == null) {
            return "";
        }
        return json;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T object = null;
        // A parse failure is printed and swallowed, so callers receive null instead of an
        // exception.
        try {
            object = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
