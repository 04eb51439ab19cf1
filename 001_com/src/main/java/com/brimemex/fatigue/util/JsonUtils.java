/*
 * Serializes objects with a fresh Gson. toExposedJson keeps only @Expose fields, serializes as the
 * given type, and maps a null result to "".
 */
package com.brimemex.fatigue.util;

public class JsonUtils {
    public static String toJson(Object obj) {
        return new com.google.gson.GsonBuilder().create().toJson(obj);
    }

    public static <T> String toExposedJson(Object obj, Class<T> type) {
        String json = new com.google.gson.GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(obj, type);
        return json == null ? "" : json;
    }
}
