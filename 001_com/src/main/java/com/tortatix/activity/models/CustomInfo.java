/*
 * Adds type and event to the base message; each is "" when its key is missing.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息: {funcname:"custom", type:类型("report"时上报event), event:事件}
 */
public class CustomInfo extends BaseInfo {
    private String type;
    private String event;

    public CustomInfo(String json) {
        super(json);
    }

    public String getType() {
        return type;
    }

    public String getEvent() {
        return event;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        type = json.optString("type");
        // event is read as text, so a number or object given for it comes back in its string form.
        event = json.optString("event");
    }
}
