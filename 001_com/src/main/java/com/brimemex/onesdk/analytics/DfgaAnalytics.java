/*
 * Wraps the DfgaPlatform singleton for one task id. initDfgaInfo builds a DfgaConfig from the
 * OneSDK app and channel ids and keeps the application context, and every later method forwards to
 * DfgaPlatform with that stored context. Until initDfgaInfo has run with a non-null context,
 * mContext stays null, and each event or upload call only writes a debug log and returns. logEvent
 * tags events with the instance's own task id. The game login and update uploads always use
 * GAME_TASK_ID, and the One net uploads always use ONE_TASK_ID, whatever id the instance was built
 * with.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ResourceHelper;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

final class DfgaAnalytics implements IDfgaAnalytics {

    private static final String TAG = DfgaAnalytics.class.getSimpleName();

    /**
     * Library name and version sent with every uploadOneNetError call.
     */
    private static final String ONESDK_VOLLEY = "Volley-OneSDK";
    private static final String ONESDK_VOLLEY_VERSION = "1.0.0";

    /**
     * InnerAnalyticsAPI builds its instance with ONE_TASK_ID and OneSDKAnalyticsAPI builds its
     * instance with GAME_TASK_ID.
     */
    static final int ONE_TASK_ID = 2;
    static final int GAME_TASK_ID = 3;
    private int mTaskId;
    /**
     * Application context saved by initDfgaInfo. While it is null, every other method does nothing
     * but log.
     */
    private Context mContext;

    DfgaAnalytics(int taskId) {
        this.mTaskId = taskId;
    }

    @Override
    public void initDfgaInfo(Context context){
        initDfgaInfo(context,null);
    }

    @Override
    public void initDfgaInfo(Context context, final OnInitListener onInitListener) {
        if (context == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }

        mContext = context.getApplicationContext();
        // The ONE task reports a fixed version string, and any other task reports the host app's
        // versionName.
        String taskVersion = (mTaskId == ONE_TASK_ID) ? "4.5.5" : AppInfoUtils.getVersionName(mContext);

        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setDebugMode(Log.isDebug())
                .setTaskId(mTaskId)
                .setAppId(OneSDKDevFacade.INSTANCE.getAppId())
                .setChannelId(OneSDKDevFacade.INSTANCE.getChannelId())
                .setTaskVersion(taskVersion)
                .setAccessType(AccessType.MAIN_LAND)
                .setOneAppId(OneSDKDevFacade.INSTANCE.getAppId())
                .setPlatform(String.valueOf(OneSDKDevFacade.INSTANCE.getChannelId()))
                .setMediaId(ResourceHelper.getMediaId(mContext))
                .setMiitSDKListener(new MiitSDKListener() {
                    @Override
                    public void onMiitSDKFinishValidation(String uuid) {
                        // A null listener is allowed, and the uuid argument is not used.
                        if (onInitListener != null) {
                            onInitListener.onInit();
                        }
                    }
                });

        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), builder.build());
    }

    @Override
    public void logEvent(String event, Map<String, String> paramMap) {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            if (paramMap == null) {
                paramMap = new HashMap<>(2);
            }
            paramMap.put("uid", OneSDKCoreManager.getInstance().getAccount().getUserId());
            paramMap.put("versionCode", String.valueOf(AppInfoUtils.getVersionCode(mContext)));

            DfgaPlatform.getInstance().uploadEvent(mContext, mTaskId, event, paramMap);
        }
    }

    @Override
    public void onRestart() {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            DfgaPlatform.getInstance().onRestart(mContext);
        }
    }

    @Override
    public void uploadGameLoginCorrect(String ipAndPort) {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            // An empty or null address is sent as the literal string "NULL".
            DfgaPlatform.getInstance().gameLoginCorrect(mContext, GAME_TASK_ID, TextUtils.isEmpty(ipAndPort) ? "NULL" : ipAndPort);
        }
    }

    @Override
    public void uploadGameLoginError(String ipAndPort, String code, String message) {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            DfgaPlatform.getInstance().gameLoginError(mContext, GAME_TASK_ID, TextUtils.isEmpty(ipAndPort) ? "NULL" : ipAndPort, code, message);
        }
    }

    @Override
    public void uploadGameUpdateError(String url, String code, String message) {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            // Unlike the login uploads, the url is forwarded as given, with no substitution for
            // empty values.
            DfgaPlatform.getInstance().gameUpdateError(mContext, GAME_TASK_ID, url, code, message);
        }
    }

    @Override
    public void uploadOneNetCorrect(String url, String responseCode, int netDelay, Map<String, String> hintMap) {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            DfgaPlatform.getInstance().uploadNetCorrect(mContext,ONE_TASK_ID,url,responseCode,netDelay,hintMap);
        }
    }

    @Override
    public void uploadOneNetError(String url, String responseCode, String netErrorCode, Map<String, String> hintMap) {
        if (mContext == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
        } else {
            DfgaPlatform.getInstance().uploadNetError(mContext,ONE_TASK_ID,url,responseCode,netErrorCode,ONESDK_VOLLEY,ONESDK_VOLLEY_VERSION,hintMap);
        }
    }
}
