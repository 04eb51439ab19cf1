/*
 * Reads url and action from the message; there is no separate key behind getType.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部浏览器打开参数: {funcname:"safariOpen", url:链接, action:"openOuter"}
 */
public class SafariInfo extends BaseInfo {
    private String url;
    private String action;

    public SafariInfo(String json) {
        super(json);
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    /**
     * The same field as getAction.
     */
    public String getType() {
        return action;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        url = json.optString("url");
        // action is kept as given; nothing here checks that it is "openOuter".
        action = json.optString("action");
    }
}
