/*
 * Builds a navigation bar style from a JSON string. A fixed set of keys first gets default values,
 * and then each of those keys that has a non-empty value in the JSON overrides its default. Keys
 * outside that set never reach the getters, though the parsed JSONObject is kept and returned
 * whole by getJsonObject. Invalid JSON leaves every default in place and makes getJsonObject
 * return null.
 */
package com.tortatix.activity.models;

import android.text.TextUtils;

import com.brimemex.tool.console.log.PLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView标题栏式样
 * {pos:位置, bgColor:主体背景颜色, bgImg:主体背景图片, backImg:后退图片, forwardImg:前进图片,
 * refreshImg:刷新图片, closeImg:关闭图片, barState:标题栏显示状态, refreshState:刷新按钮显示状态,
 * browserImg:用系统浏览器打开图片，browserState:用系统浏览器打开显示状态, webBgColor:web页面的背景颜色,
 * progressColor:进度条颜色，默认#5a90d4}
 */
public class BarStyle {

    private JSONObject jsonObject;
    private Map<String, String> styles = new HashMap<>();

    public BarStyle(String str) {
        // Defaults must be in place before parsing, since parseAll only looks up keys already in
        // the map.
        setDefaults();
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            // ignore
        }
        if (jsonObject != null) {
            parseAll(jsonObject);
        }
    }

    private void putIfNotEmpty(String key, String s) {
        // Empty strings never override a default, so {"bgColor":""} keeps "#ffffff".
        if (!TextUtils.isEmpty(s)) {
            styles.put(key, s);
        }
    }

    private void parseAll(JSONObject json) {
        // Every key parsed here already exists in the map, so putIfNotEmpty only replaces a value
        // during this loop. Putting a new key here would structurally change the map being
        // iterated.
        Set<Entry<String, String>> set = styles.entrySet();
        for (Entry<String, String> pair : set) {
            String key = pair.getKey();
            parseKey(json, key);
        }
    }

    private void parseKey(JSONObject json, String key) {
        String value = "";
        try {
            // getString turns a non-string value into text, so {"barState":1} gives "1". A missing
            // key throws, which leaves "" and so keeps the default.
            value = json.getString(key);
        } catch (Exception e) {
            // ignore
        }
        PLog.v("key: " + key + ", value = " + value);
        putIfNotEmpty(key, value);
    }

    private void setDefaults() {
        styles.put("pos", "top");
        styles.put("bgColor", "#ffffff");
        styles.put("bgImg", "");
        styles.put("backImg", "");
        styles.put("forwardImg", "");
        styles.put("refreshImg", "");
        styles.put("closeImg", "");
        styles.put("browserImg", "");
        styles.put("barState", "0");
        styles.put("refreshState", "1");
        styles.put("browserState", "1");
        styles.put("webBgColor", "");
        styles.put("progressColor", "#5a90d4");
    }

    public String getPosition() {
        return styles.get("pos");
    }

    public String getBgColor() {
        return styles.get("bgColor");
    }

    public String getBgImg() {
        return styles.get("bgImg");
    }

    public String getBackImg() {
        return styles.get("backImg");
    }

    public String getForwardImg() {
        return styles.get("forwardImg");
    }

    public String getRefreshImg() {
        return styles.get("refreshImg");
    }

    public String getCloseImg() {
        return styles.get("closeImg");
    }

    public String getBrowserImg() {
        return styles.get("browserImg");
    }

    public String getBarState() {
        return styles.get("barState");
    }

    public String getRefreshState() {
        return styles.get("refreshState");
    }

    public String getBrowserState() {
        return styles.get("browserState");
    }

    public String getWebBgColor() {
        return styles.get("webBgColor");
    }

    public String getProgressColor() {
        return styles.get("progressColor");
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        // Entries appear in HashMap order, not in the order setDefaults used.
        final StringBuffer sb = new StringBuffer("BarStyle{");
        Set<Entry<String, String>> set = styles.entrySet();
        for (Entry<String, String> pair : set) {
            sb.append(pair.getKey()).append("='").append(pair.getValue()).append("', ");
        }
        sb.append("mJsonObject=").append(jsonObject);
        sb.append("}");
        return sb.toString();
    }
}
