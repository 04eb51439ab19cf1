/*
 * Singleton that OneSDK uses to send its own analytics events under ONE_TASK_ID through
 * DfgaAnalytics. The instance is created on the first getInstance call, and it initialises
 * analytics with whatever game activity exists at that moment. Listeners added with
 * addOnInitListener wait in a static list until the platform reports initialisation, and then each
 * runs once. After that the list is set to null, so any later listener runs at once on the
 * caller's thread. The named log methods only choose an event name and parameters and hand them to
 * logEvent.
 */
package com.brimemex.onesdk.analytics;

import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onesdk内部自用埋点API
 */
public final class InnerAnalyticsAPI implements IProguard {

    private IDfgaAnalytics mDfgaAnalytics;
    /**
     * Pending init listeners. A null value marks that initialisation has finished. Both places
     * that touch it hold the class lock.
     */
    private static List<InitListener> sOnInitListeners = new ArrayList<>();

    private InnerAnalyticsAPI() {
        mDfgaAnalytics = new DfgaAnalytics(DfgaAnalytics.ONE_TASK_ID);
        mDfgaAnalytics.initDfgaInfo(OneSDKContext.getGameActivity(), new IDfgaAnalytics.OnInitListener() {
            @Override
            public void onInit() {
                // Runs on whatever thread the platform callback uses, so it takes the same lock as
                // addOnInitListener. A listener added at the same time either lands in the list
                // before it is drained, or sees null and runs itself.
                synchronized (InnerAnalyticsAPI.class) {
                    if (sOnInitListeners != null) {
                        if (!sOnInitListeners.isEmpty()) {
                            for (InitListener listener : sOnInitListeners) {
                                if (listener != null) {
                                    listener.onInit();
                                }
                            }
                            sOnInitListeners.clear();
                        }
                        // Setting the list to null, rather than leaving it empty, is what makes
                        // addOnInitListener call new listeners directly.
                        sOnInitListeners = null;
                    }
                }
            }
        });
    }

    /**
     * Does not create the singleton. A listener added before the first getInstance call waits
     * until that call starts initialisation and the callback arrives.
     */
    public static void addOnInitListener(InitListener onInitListener) {
        if (onInitListener != null) {
            synchronized (InnerAnalyticsAPI.class) {
                if (sOnInitListeners == null) {
                    onInitListener.onInit();
                } else {
                    sOnInitListeners.add(onInitListener);
                }
            }
        }
    }

    public static InnerAnalyticsAPI getInstance() {
        return InstanceHolder.sInstance;
    }

    public void logEvent(String event, Map<String, String> paramMap) {
        mDfgaAnalytics.logEvent(event, paramMap);
    }

    /**
     * Every non-null element overwrites the same "params" key, so only the last one's class is
     * kept. For objects {"a", null, 5}, the event carries the name plus params = "class
     * java.lang.Integer". Null elements are skipped.
     */
    public void logInterfaceSDK(String name, Object[] objects) {
        Map<String, String> params = new HashMap<>(1);
        params.put("name", name);
        Log.getLog(DfgaAnalytics.class.getSimpleName()).d("name = " + name);

        if (objects != null) {
            for (Object object : objects) {
                if (object != null) {
                    params.put("params", object.getClass().toString());
                    Log.getLog(DfgaAnalytics.class.getSimpleName()).d("objects = " + object.getClass());
                }
            }
        }

        logEvent("logInterfaceSDK", params);
    }

    public void logLoginBeginSDK() {
        logEvent("loginBegin", null);
    }

    public void logLoginSuccessSDK() {
        logEvent("loginSDK", null);
    }

    public void logLogoutSDK() {
        logEvent("logoutSDK", null);
    }

    public void logNetError(String url, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>(4);
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        logEvent("sdkNetworkError", params);
    }

    public void logNewUserLoginSDK() {
        logEvent("New_Login", null);
    }

    public void logStartGame() {
        logEvent("startGame", null);
    }

    public void logStartSDK() {
        logEvent("startSDK", null);
    }

    public void onRestart() {
        mDfgaAnalytics.onRestart();
    }

    public void uploadNetCorrect(String url, String responseCode, int netDelay, Map<String, String> hintMap) {
        mDfgaAnalytics.uploadOneNetCorrect(url, responseCode, netDelay, hintMap);
    }

    public void uploadNetError(String url, String responseCode, String netErrorCode, Map<String, String> hintMap) {
        mDfgaAnalytics.uploadOneNetError(url, responseCode, netErrorCode, hintMap);
    }

    /**
     * Holder class: sInstance is built on the first access from getInstance, and class
     * initialisation runs the construction only once.
     */
    private static class InstanceHolder {
        private static InnerAnalyticsAPI sInstance = new InnerAnalyticsAPI();
    }

    public interface InitListener {
        void onInit();
    }
}
