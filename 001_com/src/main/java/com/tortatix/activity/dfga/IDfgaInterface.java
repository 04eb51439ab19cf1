/*
 * initAppInfo comes before uploadEvent. An implementation may drop earlier events, as the default
 * one does.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * 功 能 : 活动sdk的统计接口, DfgaManager把事件交给它
 */
public interface IDfgaInterface {

    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap eventMap);
}
