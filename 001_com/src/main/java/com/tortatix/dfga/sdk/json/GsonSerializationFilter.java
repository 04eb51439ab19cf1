/*
 * Plugs into Gson as an exclusion strategy that decides field by field, only by whether the field
 * carries the annotation.
 */
package com.tortatix.dfga.sdk.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.tortatix.dfga.sdk.annotation.Internal;

/**
 * Leaves the fields marked {@link Internal} out of the JSON.
 */
public class GsonSerializationFilter implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Internal.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No whole class is ever excluded.
        return false;
    }
}
