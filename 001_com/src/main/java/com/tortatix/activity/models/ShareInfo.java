/*
 * Reads the three share fields as text when the message is built. A missing key becomes "", so a
 * share with no image has an empty img rather than null.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享参数: {funcname:"share", url:链接, img:图片, content:内容}
 */
public class ShareInfo extends BaseInfo {
    private String url;
    private String img;
    private String content;

    public ShareInfo(String json) {
        super(json);
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        url = json.optString("url");
        img = json.optString("img");
        content = json.optString("content");
    }
}
