/*
 * Static JSON helpers over Gson and org.json. The parsing helpers swallow errors and return null
 * or an empty string instead of throwing, so callers must handle those results.
 */
package com.tortatix.dfga.sdk.event;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.json.GsonSerializationFilter;
import com.tortatix.dfga.sdk.utils.Constant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T fromJsonExposed(String jsonStr, TypeToken<T> token) {
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
            return gson.fromJson(jsonStr, token.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on parse failure, and Gson also returns null for empty input, so an empty
     * response from HttpRequest.send parses to null.
     */
    public static <T> T fromJson(String content, Class<T> type) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(content, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object gives an empty string rather than "null". Inside the object, null fields are
     * written explicitly, HTML characters are not escaped, and fields rejected by
     * GsonSerializationFilter are dropped.
     */
    public static <T> String toJson(T object) {
        if (object == null) {
            return "";
        }
        GsonSerializationFilter gsonSerializationFilter = new GsonSerializationFilter();
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().setExclusionStrategies(gsonSerializationFilter).create();
        return gson.toJson(object);
    }

    /**
     * Returns an empty string when the text is not a JSON object or the key is missing. getString
     * turns a non-string value into its string form.
     */
    public static String getJsonString(String jsonStr, String key) {
        String str = "";
        try {
            JSONObject obj = new JSONObject(jsonStr);
            str = obj.getString(key);
        } catch (JSONException e) {

        }
        return str;
    }

    /**
     * A null or empty map returns the NULL_MAP constant instead of "{}".
     */
    public static String mapToJson(Map<String, String> paramsMap) {
        if (paramsMap != null && paramsMap.size() >= 1) {
            return new JSONObject(paramsMap).toString();
        }
        return Constant.DefaultValue.NULL_MAP;
    }

}
