/*
 * Funnels every Dfga report through one lazily created shared instance, which forwards each event
 * to a pluggable IDfgaInterface delegate. The report helpers build a string map tagged with a
 * fixed sdkVersion value and pass it to uploadEvent under an event key. uploadEvent hands the map
 * to the delegate and then logs each entry. Until setDelegate has been called the delegate is
 * null, so initAppInfo and every report do nothing.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.brimemex.tool.console.log.PLog;

import java.util.HashMap;

/**
 * 功 能 : Dfga事件上报的统一管理类, 所有上报事件都经过此类
 */
public class DfgaManager implements IDfgaInterface {
    /**
     * Volatile so that the double-checked locking in getInstance never gives another thread a
     * partly constructed object.
     */
    private static volatile DfgaManager instance = null;
    private IDfgaInterface delegate;

    private DfgaManager() {
    }

    public static DfgaManager getInstance() {
        if (null == instance) {
            synchronized (DfgaManager.class) {
                if (null == instance) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument installs DefaultDfgaInterface instead, so once setDelegate has run the
     * delegate is never null again.
     */
    public void setDelegate(IDfgaInterface delegate) {
        if (null != delegate) {
            this.delegate = delegate;
        } else {
            this.delegate = new DefaultDfgaInterface();
        }
    }

    /**
     * 统计自定义url
     */
    public void reportCustomizeWebUrl(String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("sdkVersion", "1.5.1");
        uploadEvent("customizeWebUrlASDK", params);
    }

    /**
     * 网页开始加载事件
     */
    public void reportStartOpenWebUrl(String url, String bridge) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", bridge);
        params.put("sdkVersion", "1.5.1");
        uploadEvent("startOpenWebUrlASDK", params);
    }

    /**
     * 网页加载出错事件
     */
    public void reportErrorOpenWebUrl(String url, String bridge, String errorTips) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", bridge);
        params.put("error", errorTips);
        params.put("sdkVersion", "1.5.1");
        uploadEvent("errorOpenWebUrlASDK", params);
    }

    /**
     * 网页加载完毕事件
     */
    public void reportFinishOpenWebUrl(String url, String bridge) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("type", bridge);
        params.put("sdkVersion", "1.5.1");
        uploadEvent("finishOpenWebUrlASDK", params);
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (null != delegate) {
            delegate.initAppInfo(context, taskVersion);
            PLog.i("dfga taskVersion = " + taskVersion);
        }
    }

    @Override
    public void uploadEvent(String eventKey, HashMap eventMap) {
        if (null != delegate) {
            this.delegate.uploadEvent(eventKey, eventMap);
            PLog.d("dfga eventKey = " + eventKey);

            // eventMap must not be null once a delegate is set, because its keys are walked here
            // after the delegate call.
            for (Object key : eventMap.keySet()) {
                PLog.v("key = " + key.toString() + ", value = " + eventMap.get(key));
            }
        }
    }
}
