package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息: {funcname:"custom", type:类型("report"时上报event), event:事件}
 */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;

    public CustomInfo(String json) {
        super(json);
    }

    public String getmType() {
        return mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        mType = json.optString("type");
        mEvent = json.optString("event");
    }
}
