/*
 * An immutable code and message, which toJson turns into a json string for the page.
 */
package com.tortatix.activity.models;

import com.brimemex.tool.console.log.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调给网页的结果: {code:错误码, message:信息}
 */
public class CallbackResult {
    private final int code;
    private final String message;

    public CallbackResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null message is left out, because put with a null value removes the key; (0, null)
            // gives {"code":0}.
            json.put("message", message);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
        return json.toString();
    }
}
