/*
 * Forwards statistics events to DfgaPlatform once initAppInfo has stored a context. An event that
 * arrives before that is logged as a warning and dropped, so initAppInfo has to run first.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;

/**
 * 功 能 : 默认的统计实现, 事件交给dfga统计sdk. The activity sdk has no task of its own: its events
 * go out under the app's task (DfgaPlatform.uploadEventWithoutTaskId), so initAppInfo only keeps
 * the context they need.
 */
public class DefaultDfgaInterface implements IDfgaInterface {
    private Context context;

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // Keeps the application context instead of the one passed in, so no activity is held past
        // its life.
        this.context = context.getApplicationContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void uploadEvent(String eventKey, HashMap eventMap) {
        if (context == null) {
            PLog.w("initAppInfo first, dropped: " + eventKey);
            return;
        }
        DfgaPlatform.getInstance().uploadEventWithoutTaskId(context, eventKey, eventMap);
    }
}
