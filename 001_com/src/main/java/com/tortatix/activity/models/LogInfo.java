/*
 * Holds one log line from the page, with level and text read during construction.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页日志: {funcname:"log", type:级别(info, debug, warning, error), content:内容}
 */
public class LogInfo extends BaseInfo {
    private String type;
    private String content;

    public LogInfo(String json) {
        super(json);
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * The same text as getContent.
     */
    public String getLog() {
        return content;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // type is not checked against the four levels, so any text is kept, or "" when the key is
        // missing.
        type = json.optString("type");
        content = json.optString("content");
    }
}
