/*
 * Reads the ajax message's fields during BaseInfo's constructor. Any missing key becomes "",
 * because optString returns that for an absent name.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求参数: {funcname:"ajax", url:地址, method:"get"或"post", params:参数(json对象), encryptKey:加密key, signKey:签名key的名字}
 */
public class AjaxInfo extends BaseInfo {
    /**
     * These fields have no initializers. One would run after readJson and overwrite the value
     * read.
     */
    private String url;
    private String method;
    private String params;
    private String encryptKey;
    private String signKey;

    public AjaxInfo(String json) {
        super(json);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getSignKey() {
        return signKey;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        url = json.optString("url");
        method = json.optString("method");
        // params may be a nested json object. optString then returns its json text, which has to
        // be parsed again by whoever uses it.
        params = json.optString("params");
        encryptKey = json.optString("encryptKey");
        signKey = json.optString("signKey");
    }
}
