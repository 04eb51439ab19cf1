/*
 * Parses a page message once in the constructor, then lets each subclass pull its own fields
 * through the overridable readJson. writeJson and toString go the other way, but the base writes
 * only funcname. The copy constructor shares the original text and the same JSONObject instance
 * with its source, so a change made through getJsonObject shows in both. Only base fields are
 * carried over that way.
 */
package com.tortatix.activity.models;

import com.brimemex.tool.console.log.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页消息的基类: {funcname:方法名, ...}
 * The fields of a subclass are read by its readJson, which runs from this constructor, so they
 * must not have initializers.
 */
public class BaseInfo {

    private String originalJson;
    private JSONObject jsonObject;
    private String funcname;

    /**
     * Text that is not a json object gives an empty object and no funcname.
     */
    public BaseInfo(String json) {
        originalJson = json;
        try {
            // Any parse failure is caught and replaced by an empty object, so construction never
            // throws.
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            PLog.e(e.toString());
            jsonObject = new JSONObject();
        }
        try {
            // This calls the subclass override before the subclass's constructor body and field
            // initializers have run.
            readJson(jsonObject);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
    }

    public BaseInfo(BaseInfo info) {
        originalJson = info.originalJson;
        jsonObject = info.jsonObject;
        funcname = info.funcname;
    }

    public String getFuncname() {
        return funcname;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    protected void readJson(JSONObject json) throws JSONException {
        funcname = json.optString("funcname");
    }

    protected void writeJson(JSONObject json) throws JSONException {
        json.put("funcname", funcname);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Writes through writeJson. None of the subclasses shown override it, so each of them
            // prints only funcname.
            writeJson(json);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
        return json.toString();
    }
}
