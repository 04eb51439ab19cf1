/*
 * Public analytics entry point for the game, sending events under GAME_TASK_ID through
 * DfgaAnalytics. Most tracking methods post their work to a main-looper Handler, so events run on
 * the main thread in the order they were posted. Role methods other than login failure also report
 * to OneSDKCoreManager before logging. Role creation is de-duplicated per user, role and zone,
 * using an in-memory set backed by the "OneSDK" SharedPreferences, so a repeat is still caught
 * after the process restarts. The four status enums supply the event names. An ERROR status adds
 * error parameters and, for every stage except resource decoding, an update-error upload.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.tortatix.dfga.sdk.net.NetUtils2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class OneSDKAnalyticsAPI implements IProguard {

    private IDfgaAnalytics mDfgaAnalytics;
    /**
     * Keys already known to be created in this process. It is checked before SharedPreferences to
     * skip the preference lookup, and it is only touched from main-thread runnables.
     */
    private Set<String> mTrackedCreateRoles = new HashSet<>();
    /**
     * Null until a game activity is available. checkCreateRoleRepeat fills it on demand.
     */
    private SharedPreferences mSP;
    /**
     * Every runnable posted through this handler runs on the main thread, so the role methods
     * never touch the fields above from two threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private OneSDKAnalyticsAPI() {
        // Captured when the singleton is built if a game activity exists then; otherwise
        // checkCreateRoleRepeat takes both from the game activity at the first role creation.
        Context context = OneSDKContext.getGameActivity();

        mDfgaAnalytics = new DfgaAnalytics(DfgaAnalytics.GAME_TASK_ID);
        mDfgaAnalytics.initDfgaInfo(context);

        if (context != null) {
            mSP = context.getSharedPreferences("OneSDK", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns true if this user, role and zone were already recorded. Otherwise it records them in
     * memory and in SharedPreferences and returns false, so only the first call for a key reports
     * a creation. The key joins the three ids with dashes: user "u1", role "r9" and zone 3 give
     * "u1-r9-3". When mSP is still null, the current game activity is used both to re-run
     * initDfgaInfo and to open the preferences.
     */
    private boolean checkCreateRoleRepeat(OneSDKUserInfo oneSDKUserInfo) {
        String spKey = OneSDKCoreManager.getInstance().getAccount().getUserId() + "-" + oneSDKUserInfo.getRoleId() + "-" + oneSDKUserInfo.getZoneId();

        if (mTrackedCreateRoles.contains(spKey)) {
            return true;
        } else {
            if (mSP == null) {
                Context context = OneSDKContext.getGameActivity();
                mDfgaAnalytics.initDfgaInfo(context);
                mSP = context.getSharedPreferences("OneSDK", Context.MODE_PRIVATE);
            }
            // A true value here was stored by an earlier process. Caching it in the set avoids
            // reading the preferences again for this key.
            boolean hasTrackCreateRole = mSP.getBoolean(spKey, false);

            if (hasTrackCreateRole) {
                mTrackedCreateRoles.add(spKey);
                return true;
            } else {
                mTrackedCreateRoles.add(spKey);
                // apply writes in the background, and the in-memory set covers repeats within this
                // process in the meantime.
                mSP.edit().putBoolean(spKey, true).apply();
                return false;
            }
        }
    }

    /**
     * IPv6 hosts are wrapped in brackets so the port separator is unambiguous. An IPv6 ip with
     * port 8080 gives "[ip]:8080", and any other ip gives "ip:8080".
     */
    private String getIPAndPort(String ip, String port) {
        return NetUtils2.isIpv6(ip) ? "[" + ip + "]:" + port : ip + ":" + port;
    }

    public static OneSDKAnalyticsAPI getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * @deprecated please use getInstance
     */
    @Deprecated
    public static OneSDKAnalyticsAPI getInstance(Context context) {
        return OneSDKAnalyticsAPI.getInstance();
    }

    /**
     * @deprecated please use tortatixTrackEvent()
     */
    @Deprecated
    public void logEvent(String event, HashMap paramMap) {
        try {
            tortatixTrackEvent(event, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色创建成功
     */
    public void trackEventRoleCreate(final OneSDKUserInfo oneSDKUserInfo, final String ip, final String port) {
        if (oneSDKUserInfo != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On a repeat nothing is sent, including the role login that follows a first
                    // creation.
                    if (!checkCreateRoleRepeat(oneSDKUserInfo)) {
                        OneSDKCoreManager.getInstance().submitCreateRole(oneSDKUserInfo, null);

                        Map<String, String> params = new HashMap<>(8);
                        params.put("roleid", oneSDKUserInfo.getRoleId());
                        params.put("serverid", String.valueOf(oneSDKUserInfo.getZoneId()));
                        params.put("vip", oneSDKUserInfo.getVip());
                        params.put("level", oneSDKUserInfo.getLv());
                        params.put("ip", ip);
                        params.put("port", port);
                        mDfgaAnalytics.logEvent("Create_role", params);

                        // This posts a second runnable, so the login reports run after this
                        // creation runnable has finished, queued behind it.
                        trackEventRoleLogin(oneSDKUserInfo, ip, port);
                    }
                }
            });
        }
    }

    /**
     * 角色进入游戏
     */
    public void trackEventRoleLogin(final OneSDKUserInfo oneSDKUserInfo, final String ip, final String port) {
        if (oneSDKUserInfo != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OneSDKCoreManager.getInstance().submitEnterServer(oneSDKUserInfo, null);

                    Map<String, String> params = new HashMap<>(8);
                    params.put("roleid", oneSDKUserInfo.getRoleId());
                    params.put("serverid", String.valueOf(oneSDKUserInfo.getZoneId()));
                    params.put("vip", oneSDKUserInfo.getVip());
                    params.put("level", oneSDKUserInfo.getLv());
                    params.put("ip", ip);
                    params.put("port", port);
                    mDfgaAnalytics.logEvent("roleLoginSDK", params);

                    // getIPAndPort always returns text containing a colon, so DfgaAnalytics never
                    // substitutes "NULL" on this path.
                    mDfgaAnalytics.uploadGameLoginCorrect(getIPAndPort(ip, port));
                }
            });
        }
    }

    /**
     * 角色进入游戏失败
     */
    public void trackEventRoleLoginError(final OneSDKUserInfo oneSDKUserInfo, final String ip, final String port, final String code, final String message) {
        if (oneSDKUserInfo != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike a successful login, a failure submits nothing to OneSDKCoreManager.
                    Map<String, String> params = new HashMap<>(8);
                    params.put("roleid", oneSDKUserInfo.getRoleId());
                    params.put("serverid", String.valueOf(oneSDKUserInfo.getZoneId()));
                    params.put("vip", oneSDKUserInfo.getVip());
                    params.put("level", oneSDKUserInfo.getLv());
                    params.put("ip", ip);
                    params.put("port", port);
                    mDfgaAnalytics.logEvent("roleLoginErrorSDK", params);

                    mDfgaAnalytics.uploadGameLoginError(getIPAndPort(ip, port), code, message);
                }
            });
        }
    }

    /**
     * 角色下线
     */
    public void trackEventRoleLogout(final OneSDKUserInfo oneSDKUserInfo) {
        if (oneSDKUserInfo != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OneSDKCoreManager.getInstance().submitExitServer(oneSDKUserInfo, null);

                    Map<String, String> params = new HashMap<>(6);
                    params.put("roleid", oneSDKUserInfo.getRoleId());
                    params.put("serverid", String.valueOf(oneSDKUserInfo.getZoneId()));
                    params.put("vip", oneSDKUserInfo.getVip());
                    params.put("level", oneSDKUserInfo.getLv());
                    mDfgaAnalytics.logEvent("roleLogoutSDK", params);
                }
            });
        }
    }

    /**
     * 角色升级
     */
    public void trackEventRoleUpdate(final OneSDKUserInfo oneSDKUserInfo) {
        if (oneSDKUserInfo != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OneSDKCoreManager.getInstance().submitLevelUp(oneSDKUserInfo, null);

                    Map params = new HashMap<>(6);
                    params.put("roleid", oneSDKUserInfo.getRoleId());
                    params.put("serverid", String.valueOf(oneSDKUserInfo.getZoneId()));
                    params.put("vip", oneSDKUserInfo.getVip());
                    params.put("level", oneSDKUserInfo.getLv());
                    // The level becomes part of the event name, so level "10" gives
                    // "roleLevelUpTo10". The level also stays in the params.
                    mDfgaAnalytics.logEvent("roleLevelUpTo" + oneSDKUserInfo.getLv(), params);
                }
            });
        }
    }

    /**
     * @deprecated please use trackEventRoleLogin()/trackEventRoleLoginError()
     */
    @Deprecated
    public void uploadGameLoginCorrect(String ipAndPort) {
        // Runs directly on the caller's thread, unlike the track methods, and passes the address
        // unchanged.
        mDfgaAnalytics.uploadGameLoginCorrect(ipAndPort);
    }

    /**
     * @deprecated please use trackEventRoleLogin()/trackEventRoleLoginError()
     */
    @Deprecated
    public void uploadGameLoginError(String ipAndPort, String code, String message) {
        mDfgaAnalytics.uploadGameLoginError(ipAndPort, code, message);
    }

    public void tortatixGameGetServerListEvent(final TortatixGameGetServerListEventStatus status, final String url, final String errorCode, final String errorMsg) {
        if (status != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only ERROR adds errorCode and errorMsg to the event, and it also sends an
                    // update-error upload with the same url and codes. BEGIN and SUCCESS send only
                    // the url.
                    boolean isError = status == TortatixGameGetServerListEventStatus.ERROR;
                    Map<String, String> params = new HashMap<>(4);
                    params.put("url", url);
                    if (isError) {
                        params.put("errorCode", errorCode);
                        params.put("errorMsg", errorMsg);
                    }
                    mDfgaAnalytics.logEvent(status.key, params);

                    if (isError) {
                        mDfgaAnalytics.uploadGameUpdateError(url, errorCode, errorMsg);
                    }
                }
            });
        }
    }

    public void tortatixGameResDecEvent(final TortatixGameResDecEventStatus status, final String errorMsg) {
        if (status != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // There is no url here. BEGIN and SUCCESS log an empty map, and no
                    // update-error upload is made even on ERROR.
                    boolean isError = status == TortatixGameResDecEventStatus.ERROR;
                    Map<String, String> params = new HashMap<>(3);
                    if (isError) {
                        params.put("errorMsg", errorMsg);
                    }
                    mDfgaAnalytics.logEvent(status.key, params);
                }
            });
        }
    }

    public void tortatixGameResReqEvent(final TortatixGameResReqEventStatus status, final String url, final String errorCode, final String errorMsg) {
        if (status != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isError = status == TortatixGameResReqEventStatus.ERROR;
                    Map<String, String> params = new HashMap<>(5);
                    params.put("url", url);
                    if (isError) {
                        params.put("errorCode", errorCode);
                        params.put("errorMsg", errorMsg);
                    }
                    mDfgaAnalytics.logEvent(status.key, params);

                    if (isError) {
                        mDfgaAnalytics.uploadGameUpdateError(url, errorCode, errorMsg);
                    }
                }
            });
        }
    }

    public void tortatixGameUpdateAssetEvent(final TortatixGameUpdateAssetEventStatus status, final String url, final String errorCode, final String errorMsg) {
        if (status != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isError = status == TortatixGameUpdateAssetEventStatus.ERROR;
                    Map<String, String> paramMap = new HashMap<>(5);
                    paramMap.put("url", url);
                    if (isError) {
                        paramMap.put("errorCode", errorCode);
                        paramMap.put("errorMsg", errorMsg);
                    }
                    mDfgaAnalytics.logEvent(status.key, paramMap);

                    if (isError) {
                        mDfgaAnalytics.uploadGameUpdateError(url, errorCode, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Null or empty event names are dropped before posting. The map is read only when the runnable
     * runs, and DfgaAnalytics then adds uid and versionCode to it, so changes the caller makes to
     * the map after this call affect what is sent.
     */
    public void tortatixTrackEvent(final String event, final Map<String, String> paramMap) {
        if (!TextUtils.isEmpty(event)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDfgaAnalytics.logEvent(event, paramMap);
                }
            });
        }
    }

    private static class InstanceHolder {
        private static OneSDKAnalyticsAPI sInstance = new OneSDKAnalyticsAPI();
    }

    /**
     * key is the event name passed to logEvent. The outer class reads it directly as a private
     * member of a nested type.
     */
    public enum TortatixGameGetServerListEventStatus implements IProguard {
        BEGIN("gameGetServerListBegin"),
        SUCCESS("gameGetServerListSuccess"),
        ERROR("gameGetServerListError");

        private String key;

        TortatixGameGetServerListEventStatus(String key) {
            this.key = key;
        }
    }

    public enum TortatixGameResDecEventStatus implements IProguard {
        BEGIN("gameResDecBegin"),
        SUCCESS("gameResDecSuccess"),
        ERROR("gameResDecError");

        private String key;

        TortatixGameResDecEventStatus(String key) {
            this.key = key;
        }
    }

    public enum TortatixGameResReqEventStatus implements IProguard {
        BEGIN("gameResReqBegin"),
        SUCCESS("gameResReqSuccess"),
        ERROR("gameResReqError");

        private String key;

        TortatixGameResReqEventStatus(String key) {
            this.key = key;
        }
    }

    public enum TortatixGameUpdateAssetEventStatus implements IProguard {
        BEGIN("gameUpdateAssetBegin"),
        SUCCESS("gameUpdateAssetSuccess"),
        ERROR("gameUpdateAssetError");

        private String key;

        TortatixGameUpdateAssetEventStatus(String key) {
            this.key = key;
        }
    }
}
