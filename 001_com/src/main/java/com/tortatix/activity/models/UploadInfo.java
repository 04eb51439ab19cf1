/*
 * Holds the parameters of a file upload request taken from a BaseInfo's JSON: url and signature at
 * the top level, and image and clipping settings inside a nested data object. The constructor
 * reads them through readJson, and writeJson puts them back in the same layout, so both methods
 * must keep matching keys. Each field is parsed on its own, so a failing key leaves only that
 * field null. Every value is kept as a string, sizes included.
 */
package com.tortatix.activity.models;

import com.brimemex.tool.console.log.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件参数
 */

public class UploadInfo extends BaseInfo {

    private String url;
    private String imgKey;
    private String clipWidth;
    private String clipHeight;
    private String maxSize;
    private String appId;
    private String signature;
    private String img;

    public UploadInfo(BaseInfo callbackInfo) {
        super(callbackInfo);

        // Only BaseInfo's own readJson can throw here, since parseField catches its own errors. If
        // it throws, every field of this class stays null.
        try {
            readJson(callbackInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseField(JSONObject json, String key) {
        try {
            if ("url".equals(key)) {
                // url is read with getString, so a missing url throws, is logged and leaves url
                // null. The other keys use optString and become "" when missing.
                this.url = json.getString(key);
            } else if ("signature".equals(key)) {
                this.signature = json.optString(key);
            } else if ("appId".equals(key)) {
                this.appId = json.optString(key);
            } else if ("img".equals(key)) {
                this.img = json.optString(key);
            } else if ("imgKey".equals(key)) {
                this.imgKey = json.optString(key);
            } else if ("clipWidth".equals(key)) {
                this.clipWidth = json.optString(key);
            } else if ("clipHeight".equals(key)) {
                this.clipHeight = json.optString(key);
            } else if ("maxSize".equals(key)) {
                this.maxSize = json.optString(key);
            }
        } catch (JSONException e) {
            PLog.e(e.toString());
        } catch (Exception e) {
            PLog.e(e.toString());
        }
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getImgKey() {
        return imgKey;
    }

    public String getClipWidth() {
        return clipWidth;
    }

    public String getClipHeight() {
        return clipHeight;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        parseField(json, "url");
        parseField(json, "signature");
        // optJSONObject gives null when data is missing or is not an object. Each call below then
        // throws inside parseField, is logged, and leaves its field null.
        JSONObject data = json.optJSONObject("data");
        parseField(data, "img");
        parseField(data, "imgKey");
        parseField(data, "clipWidth");
        parseField(data, "clipHeight");
        parseField(data, "maxSize");
        parseField(data, "appId");
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "mUrl='" + url + '\'' +
                ", mImgKey='" + imgKey + '\'' +
                ", mClipWidth='" + clipWidth + '\'' +
                ", mClipHeight='" + clipHeight + '\'' +
                ", mMaxSize='" + maxSize + '\'' +
                ", appId='" + appId + '\'' +
                ", signature='" + signature + '\'' +
                ", mImg='" + img + '\'' +
                '}';
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        json.put("url", url);
        json.put("signature", signature);
        //data字段
        JSONObject data = new JSONObject();
        // putOpt skips null values, so fields that were never read are left out of data. data
        // itself is always added, even when empty.
        data.putOpt("img", img);
        data.putOpt("imgKey", imgKey);
        data.putOpt("clipWidth", clipWidth);
        data.putOpt("clipHeight", clipHeight);
        data.putOpt("maxSize", maxSize);
        data.putOpt("appId", appId);
        json.putOpt("data", data);
    }
}
