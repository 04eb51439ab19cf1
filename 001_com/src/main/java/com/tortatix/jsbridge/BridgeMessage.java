/*
 * Carries one message between page and native as five optional strings, and converts it to and
 * from JSON. toJson writes a single object and skips null fields. parseList reads the page's array
 * form and leaves a field null when its key is absent. A message can therefore travel through both
 * without gaining keys it lacked.
 */
package com.tortatix.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能 : js与native之间的一条消息, json的键为callbackId, responseId, responseData, data, handlerName
 */
public class BridgeMessage {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Fields that are null are left out.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt ignores a null value, so a message with only handlerName "log" and data "x"
            // becomes {"data":"x","handlerName":"log"}.
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            json.putOpt("data", data);
            json.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The queue the page hands over: a json array of messages. Throws on text that is not one.
     */
    public static List<BridgeMessage> parseList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<BridgeMessage> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, so one bad element fails the
            // whole list; an empty array gives an empty list.
            JSONObject item = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            // The null fallback applies when the key is absent, so missing keys stay null instead
            // of becoming empty strings.
            m.setCallbackId(item.optString("callbackId", null));
            m.setResponseId(item.optString("responseId", null));
            m.setResponseData(item.optString("responseData", null));
            m.setData(item.optString("data", null));
            m.setHandlerName(item.optString("handlerName", null));
            list.add(m);
        }
        return list;
    }
}
