/*
 * Contract implemented by DfgaAnalytics and used by InnerAnalyticsAPI and OneSDKAnalyticsAPI. An
 * instance is initialised once with a context, then sends events and login, update and network
 * reports.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.IProguard;

import java.util.Map;

interface IDfgaAnalytics extends IProguard {

    void initDfgaInfo(Context context);

    void initDfgaInfo(Context context, OnInitListener onInitListener);

    void logEvent(String event, Map<String, String> paramMap);

    void onRestart();

    void uploadGameLoginCorrect(String ipAndPort);

    void uploadGameLoginError(String ipAndPort, String code, String message);

    void uploadGameUpdateError(String url, String code, String message);

    void uploadOneNetCorrect(String url, String responseCode, int netDelay, Map<String, String> hintMap);

    void uploadOneNetError(String url, String responseCode, String netErrorCode, Map<String, String> hintMap);

    /**
     * Callback that DfgaAnalytics runs when the platform finishes MIIT validation.
     */
    interface OnInitListener {
        void onInit();
    }
}
