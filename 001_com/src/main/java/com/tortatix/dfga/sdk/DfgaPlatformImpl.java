package com.tortatix.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.framework.base.ad.BaseframeworkAccessType;
import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.framework.base.device.MiitSDKListener;
import com.tortatix.dfga.sdk.core.CoreInitializer;
import com.tortatix.dfga.sdk.core.DeviceInfoProvider;
import com.tortatix.dfga.sdk.core.SessionTracker;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.core.SdkState;
import com.tortatix.dfga.sdk.core.TaskInfoCache;
import com.tortatix.dfga.sdk.core.collect.DataCollectSwitch;
import com.tortatix.dfga.sdk.core.store.DeletedKeyStore;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.receiver.DfgaReceiver;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.tortatix.dfga.sdk.utils.AppContext;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.MiitInitRecord;
import com.tortatix.dfga.sdk.utils.appinfo.AppInfoCollector;
import com.tortatix.dfga.sdk.utils.appinfo.AppInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform implementation. Most public calls first run the base class's monitoring report through
 * super, then forward to EventDispatcher only when context is non-null and taskId is at least 1.
 * Calls that fail these checks are dropped without an error.
 */
final class DfgaPlatformImpl extends AbstractDfgaPlatform {

    private DfgaReceiver receiver;

    /**
     * Deprecated no-op. It does not call super, so the base class's checkLogin report is never
     * sent from here.
     */
    @Deprecated
    @Override
    public void checkLogin(Context context, int taskId, String gameServerName, String userId, int type) {
        // do nothing.
    }

    /**
     * Deprecated no-op. It does not call super, so no checkUpdate report is sent.
     */
    @Deprecated
    @Override
    public void checkUpdate(Context context, int taskId, String userId, int type) {
        // do nothing.
    }

    /**
     * Flips a process-wide switch. The context argument is not used.
     */
    @Override
    public void disableDataCollect(Context context) {
        DataCollectSwitch.getInstance().disable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose(Context context) {
        // The base class shuts down its reporter before the receiver is unregistered. The receiver
        // is only unregistered when it is non-null.
        super.dispose(context);

        if (receiver != null) {
            AppContext.getInstance().unregisterReceiver(receiver);
        }
    }

    @Override
    public void enableDataCollect(Context context) {
        DataCollectSwitch.getInstance().enable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void gameLoginCorrect(Context context, int taskId, String gameServerName) {
        final String TAG = "gameLoginCorrect";
        final int eventId = 1004;

        reportError(context, taskId, gameServerName, "0", "", TAG, eventId);

        // Same gate and category as gameLoginError; error code "0" marks the success.
        if (context != null && taskId >= 1) {
            EventDispatcher.getInstance().dispatchEventByType(
                    context, "login", taskId,
                    gameServerName, "0", "", 2);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void gameLoginError(Context context, int taskId,
                               String domain, String errorCode,
                               String errorMessage) {
        final String TAG = "gameLoginError";
        final int eventId = 1005;

        // The monitoring report runs before the checks below, so it is sent even for a null
        // context or an invalid taskId.
        reportError(context, taskId, domain, errorCode, errorMessage, TAG, eventId);

        // A null context or a taskId below 1 stops the login-category dispatch. The trailing 2 is
        // the same event type that uploadEvent uses by default.
        if (context != null && taskId >= 1) {
            EventDispatcher.getInstance().dispatchEventByType(
                    context, "login", taskId,
                    domain, errorCode, errorMessage, 2);

            logWarning("game login fail");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void gameUpdateCorrect(Context context, int taskId, String version) {
        final String TAG = "gameUpdateCorrect";
        final int eventId = 1013;

        reportError(context, taskId, version, "0", "", TAG, eventId);

        if (context != null && taskId >= 1) {
            EventDispatcher.getInstance().dispatchEventByType(
                    context, "mxsupdate", taskId,
                    version, "0", "", 2);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void gameUpdateError(Context context, int taskId,
                                String domain, String errorCode, String errorMessage) {
        final String TAG = "gameUpdateError";
        final int eventId = 1014;

        reportError(context, taskId, domain, errorCode, errorMessage, TAG, eventId);

        // Same gate as gameLoginError, but the event goes to the "mxsupdate" category.
        if (context != null && taskId >= 1) {
            EventDispatcher.getInstance().dispatchEventByType(
                    context, "mxsupdate", taskId,
                    domain, errorCode, errorMessage, 2);

            logWarning("resource update fail");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // The base call only sends the monitoring report. Its null return is discarded.
        super.getDeviceInfo(context);

        HashMap<String, String> deviceInfo = new HashMap<>();

        // The do/while(false) lets each check break to the single return. A null context or a
        // missing uuid yields an empty map, never null.
        do {
            if (context == null) {
                deviceInfo = new HashMap<>();
                break;
            }

            // This only reads an existing uuid. Until one has been stored, callers get an empty
            // map.
            String uuid = DeviceUtils.getExistDeviceUUID(context);
            if (TextUtils.isEmpty(uuid)) {
                break;
            }
            deviceInfo = DeviceInfoProvider.getInstance().getDeviceMap(context);
        } while (false);

        return deviceInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener listener) {
        // Deprecated. The listener receives the device map once init has finished, else an empty
        // map. A null listener gets nothing.
        super.getDeviceInfo(context, listener);

        if (listener != null) {
            HashMap<String, String> deviceMap = new HashMap<>();
            if (!SdkState.getInstance().isFinished()) {
                Logger.logError("init sdk first!!!!!!");
            } else if (context != null) {
                deviceMap = DeviceInfoProvider.getInstance().getDeviceMap(context);
            }
            listener.onDeviceInfoComplete(deviceMap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasFinishedInit() {
        return SdkState.getInstance().isFinished();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // The base class sets appContext and creates the reporter. This must run first, because
        // everything below uses appContext.
        super.initAppInfo(context, config);

        AppContext.init(context);

        if (config != null) {
            // Debug can be switched on from the config but never switched off once it is enabled.
            if (!Logger.isDebugEnabled()) {
                Logger.setDebug(config.debugMode);
            }

            // An invalid taskId or appId aborts everything after this point: nothing is saved,
            // singleInit does not run, and the miit listener is never notified.
            if (config.taskId < 1 || config.appId == 0) {
                Logger.logWarn("illegal param taskId = " + config.taskId
                        + "appId = " + config.appId);
                return;
            }

            ServerUrls.applyConfig(config);

            SdkPreferences.saveConfig(appContext, config);

            TaskInfoCache.getInstance().initTask(appContext, config);

            DeviceInfoProvider.getInstance().setAccessType(config.accessType);

            // This must run before loadDeviceUuid, because loadUuidMainland asks LogUploadManager
            // whether uploading is enabled.
            LogUploadManager.getInstance().init(appContext, config.taskId);

            // The count is used only in the debug log below.
            long storedEventCount = DatabaseManager.getInstance().countEvents(
                    appContext, "1");

            // singleInit does its work only once per SdkState. loadDeviceUuid runs on every valid
            // call, so the miit listener can be notified more than once.
            singleInit(config);

            loadDeviceUuid(config);

            Logger.logDebugFormat(
                    "DfgaSDK initAppInfo: taskId = %d, appId = %d, channelId = %d, taskVersion = %s, AccessType = %s, eventCount = %s",
                    config.taskId,
                    config.appId,
                    config.channelId,
                    config.taskVersion,
                    String.valueOf(config.accessType),
                    String.valueOf(storedEventCount));

        } else {
            // A null config was already reported by the base class; here it is only logged.
            Log.e("DfgaPlatform", "DfgaConfig can not be null");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInit() {
        return SdkState.getInstance().isInitialized();
    }

    @Override
    public void onRestart(Context context) {
        // Only records the restart. The context argument is not used.
        SessionTracker.getInstance().recordRestart();
    }

    /**
     * Sync device information with collected previously.
     *
     * @param context
     * @param taskId
     */
    private void syncDeviceInfo(final Context context, final int taskId) {
        // Each call starts a new thread, so the caller is never blocked. The upload happens only
        // when the current info differs from the stored info (Map.equals, order-independent). The
        // store is replaced before the upload, so the same snapshot is not sent again on a later
        // launch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> currentAppInfo = AppInfoCollector.collect(context);
                Map<String, String> storedAppInfo = AppInfoStore.load(context);

                if (!currentAppInfo.equals(storedAppInfo)) {
                    AppInfoStore.clear(context);
                    AppInfoStore.save(context, currentAppInfo);
                    uploadEvent(context, taskId, "getemn",
                            currentAppInfo);
                }
            }
        }).start();
    }

    /**
     * Report the miit state when no OAID could be read.
     */
    private void uploadMiitInfo(Context context, int taskId, String cachedOaid, String uuid) {
        // cachedOaid may be empty here, and uuid is passed as received. HashMap accepts null
        // values.
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", DeviceUtils.getCoreMiitErrorCode(appContext));
        params.put("cachedOaid", cachedOaid);
        params.put("uuid", uuid);

        uploadEvent(context, taskId, "miitSDKInfo", params);
    }

    private void notifyMiitResult(DfgaConfig config, String uuid) {
        // The finished flag is set before the config listener is called, so the listener already
        // sees miit as finished.
        SdkState.getInstance().setMiitFinished(true);

        if (config.miitSDKListener != null) {
            config.miitSDKListener.onMiitSDKFinishValidation(uuid);
        }
    }

    private void logWarning(String msg) {
        Log.i("DfgaPlatform", "====wmwarning====>" + msg);
    }

    /**
     * Upload the keys deleted on previous launches.
     */
    private void uploadDeletedKeys(Context context, int taskId) {
        // Counts are sent as strings. The store is cleared as soon as uploadEvent returns,
        // whatever happened to the dispatch. An empty store uploads nothing and leaves the store
        // untouched.
        Map<String, Integer> keyMap = DeletedKeyStore.get(context);

        if (keyMap.size() > 0) {
            Map<String, String> params = new HashMap<>();

            for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            uploadEvent(context, taskId, "delkey", params);
            DeletedKeyStore.clear(context);
        }
    }

    private void loadDeviceUuid(DfgaConfig config) {
        // Any accessType other than MAIN_LAND takes the oversea path.
        if (config.accessType == AccessType.MAIN_LAND) {
            loadUuidMainland(config);
        } else {
            loadUuidOversea(config);
        }
    }

    private void loadUuidOversea(final DfgaConfig config) {
        // Without an adId, a uuid that already exists is reported at once and the later callback
        // is ignored. Otherwise the callback reports the uuid stored by then, not its own
        // argument. With an adId, the v2 uuid is reported synchronously.
        if (TextUtils.isEmpty(config.adId)) {
            String uuid = DeviceUtils.getExistDeviceUUID(appContext);

            if (!TextUtils.isEmpty(uuid)) {
                notifyMiitResult(config, uuid);
            }

            // Captured before the asynchronous request so that exactly one of the two branches
            // notifies the listener.
            final String existUuid = uuid;

            DeviceUtils.getDeviceUUID(appContext, BaseframeworkAccessType.OVERSEA, new MiitSDKListener() {

                @Override
                public void onMiitSDKFinishValidation(String uuid) {
                    if (TextUtils.isEmpty(existUuid)) {
                        String storedUuid = DeviceUtils.getExistDeviceUUID(appContext);
                        notifyMiitResult(config, storedUuid);
                    }
                }
            });
        } else {
            notifyMiitResult(config, DeviceUtils.getDeviceUUID_v2(appContext));
        }
    }

    private void loadUuidMainland(DfgaConfig config) {
        // A miit lookup happens only when log upload is enabled and no earlier attempt has been
        // recorded. Every other case reports the v2 uuid synchronously.
        if (LogUploadManager.getInstance().isEnabled(appContext)) {
            boolean attempted = MiitInitRecord.getInstance(appContext).shouldAttemptInit();

            if (!attempted) {
                fetchMiitUuid(config);

            } else {
                notifyMiitResult(config, DeviceUtils.getDeviceUUID_v2(appContext));
            }
        } else {
            Logger.logDebug("notify result directly without loading miit, due to flag "
                    + "STOP_TO_LOAD_MIIT_SDK has set.");
            notifyMiitResult(config, DeviceUtils.getDeviceUUID_v2(appContext));
        }
    }

    private void fetchMiitUuid(final DfgaConfig config) {
        DeviceUtils.getDeviceUUID(
                appContext, BaseframeworkAccessType.MAIN_LAND, new MiitSDKListener() {

                    @Override
                    public void onMiitSDKFinishValidation(String uuid) {
                        Logger.logDebug("DfgaImpl#initAppInfo() tid:" + config.taskId + ", uuid:"
                                + uuid);

                        // The listener is notified before the attempt is recorded. The attempt is
                        // recorded even when the uuid is empty, so later inits skip the lookup.
                        notifyMiitResult(config, uuid);

                        MiitInitRecord.getInstance(appContext).recordAttempt();

                        String cachedOaid = DeviceUtils.getMiitOAID(appContext);
                        // An empty OAID, or one equal to DeviceUtils.NULL, is reported together
                        // with the miit error code.
                        if (TextUtils.isEmpty(cachedOaid) || DeviceUtils.NULL.equals(cachedOaid)) {
                            uploadMiitInfo(appContext, config.taskId, cachedOaid, uuid);
                        }
                    }
                });
    }

    public void singleInit(final DfgaConfig config) {
        Log.e("DfgaImpl", "singleInit() [[[IN]]] Thread:" + Thread.currentThread());

        // The flag is set before the work runs, so calls re-entering through uploadEvent do not
        // run the block again. The database is initialised before the deleted-key and app-info
        // uploads that depend on it.
        if (!SdkState.getInstance().isInitialized()) {

            SdkState.getInstance().setInitialized();

            Log.e("DfgaImpl", "singleInit() Thread:" + Thread.currentThread());
            CoreInitializer.getInstance().init(appContext);
            DatabaseManager.getInstance().init(appContext, config.dbSize);

            uploadDeletedKeys(appContext, config.taskId);

            // 获取app初始化信息
            syncDeviceInfo(appContext, config.taskId);
        }
    }

    /**
     * Set the AF id.
     *
     * @param context the context to manipulate.
     * @param afId    the AF id.
     */
    @Deprecated
    @Override
    public void setAfId(Context context, String afId) {
        super.setAfId(context, afId);

        // With a null context the value is not saved, but the base class still reports the call.
        if (context != null) {
            SdkPreferences.saveAfId(context, afId);
        }
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        // There is no null check here; context goes straight to SdkPreferences.
        SdkPreferences.saveCpuInfo(context, cpuInfo);
    }

    /**
     * Set advertising id of google play.
     *
     * @param context
     * @param adId
     */
    @Deprecated
    @Override
    public void setGooglePlayAdId(Context context, String adId) {
        super.setGooglePlayAdId(context, adId);

        if (context != null) {
            SdkPreferences.saveAdId(context, adId);
        }
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        SdkPreferences.saveGpuInfo(context, gpuInfo);
    }

    @Override
    public void stopReporting(Context context, boolean stop) {
        // Only persists the flag. This class never reads it.
        SdkPreferences.saveStopReporting(context, stop);
    }

    /**
     * Report special event that isn't pre-defined
     *
     * @param context  application's context.
     * @param taskId   the task id of host app.
     * @param eventKey the key of event.
     * @param params   a map of parameters related to that event.
     */
    @Override
    public void uploadEvent(Context context, int taskId, String eventKey,
                            Map<String, String> params) {
        // Event type 2 is the default.
        uploadEvent(context, taskId, eventKey, params, 2);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey,
                            Map<String, String> params, int eventType) {
        // The monitoring report is sent before validation. A null context, a taskId below 1, or an
        // empty or null eventKey drops the dispatch.
        super.uploadEvent(context, taskId, eventKey, params);

        if (context != null && taskId >= 1 && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.getInstance().dispatchEvent(
                    context, taskId, eventKey, params, eventType);
        }
    }

    /**
     * Report an event with the stored task id.
     *
     * @param context
     * @param eventKey
     * @param params
     */
    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey,
                                         Map<String, String> params) {
        uploadEventWithoutTaskId(context, eventKey, params, 2);
    }

    /**
     * Report an event with the stored task id.
     *
     * @param context
     * @param eventKey
     * @param params
     * @param eventType
     */
    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey,
                                         Map<String, String> params, int eventType) {
        // The task id comes from stored preferences. A value of 0 skips everything, including the
        // monitoring report. Negative values are reported but not dispatched.
        final int taskId = SdkPreferences.getAppMode(context);

        if (taskId != 0) {
            super.uploadEvent(context, taskId, eventKey, params);

            if (context != null && taskId >= 1 && !TextUtils.isEmpty(eventKey)) {
                EventDispatcher.getInstance().dispatchEvent(
                        context, taskId, eventKey, params, eventType);
            }
        }
    }

    /**
     * Report special network correction event that isn't pre-defined
     *
     * @param context      application's context.
     * @param taskId       the task id of host app.
     * @param url          the url of domain.
     * @param responseCode the response code of base url.
     * @param netDelay     the network delay.
     * @param params       a map of parameters related to that event.
     */
    @Override
    public void uploadNetCorrect(Context context, int taskId, String url,
                                 String responseCode, int netDelay, Map<String, String> params) {
        super.uploadNetCorrect(context, taskId, url, responseCode, netDelay, params);

        // The url is not checked; only the context and the taskId gate the dispatch.
        if (context != null && taskId >= 1) {
            EventDispatcher.getInstance().dispatchNetCorrect(
                    context, taskId, url, responseCode, netDelay, params,
                    2);
        }
    }

    /**
     * Report a network correction event with the stored task id.
     *
     * @param context      application's context.
     * @param url          the url of domain.
     * @param responseCode the response code of base url.
     * @param netDelay     the network delay.
     * @param params       a map of parameters related to that event.
     */
    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url,
                                              String responseCode, int netDelay, Map<String, String> params) {
        // Same rules as uploadEventWithoutTaskId: 0 skips everything, and negative values are
        // reported only.
        final int taskId = SdkPreferences.getAppMode(context);

        if (taskId != 0) {
            super.uploadNetCorrect(context, taskId, url, responseCode, netDelay, params);

            if (context != null && taskId >= 1) {
                EventDispatcher.getInstance().dispatchNetCorrect(
                        context, taskId, url, responseCode, netDelay, params,
                        2);
            }
        }
    }

    /**
     * Report special network error event that isn't pre-defined
     *
     * @param context        application's context.
     * @param taskId         the task id of host app.
     * @param url            the url of domain.
     * @param responseCode   the response code of base url.
     * @param netErrorCode   the error code of special network error.
     * @param netLib         the library of network for example OKHttp or Httpclient.
     * @param netLibVersion  the version of library.
     * @param params         a map of parameters related to that event.
     */
    @Override
    public void uploadNetError(Context context, int taskId, String url,
                               String responseCode, String netErrorCode, String netLib,
                               String netLibVersion, Map<String, String> params) {
        super.uploadNetError(context, taskId, url, responseCode, netErrorCode, netLib,
                netLibVersion, params);

        // Only the context and the taskId gate the dispatch; the string arguments may be empty.
        if (context != null && taskId >= 1) {
            EventDispatcher.getInstance().dispatchNetError(
                    context, taskId, url, responseCode, netErrorCode, netLib, netLibVersion,
                    params, 2);
        }
    }

    /**
     * Report a network error event with the stored task id.
     *
     * @param context        application's context.
     * @param url            the url of domain.
     * @param responseCode   the response code of base url.
     * @param netErrorCode   the error code of special network error.
     * @param netLib         the library of network for example OKHttp or Httpclient.
     * @param netLibVersion  the version of library.
     * @param params         a map of parameters related to that event.
     */
    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url,
                                            String responseCode, String netErrorCode, String netLib,
                                            String netLibVersion, Map<String, String> params) {
        // Same rules as uploadEventWithoutTaskId: 0 skips everything, and negative values are
        // reported only.
        final int taskId = SdkPreferences.getAppMode(context);

        if (taskId != 0) {
            super.uploadNetError(context, taskId, url, responseCode, netErrorCode, netLib,
                    netLibVersion, params);

            if (context != null && taskId >= 1) {
                EventDispatcher.getInstance().dispatchNetError(
                        context, taskId, url, responseCode, netErrorCode, netLib, netLibVersion,
                        params, 2);
            }
        }
    }

    /**
     * Uuid callback holding the listener and context it was created with. The uuid is only logged; the
     * listener receives the device map of DeviceInfoProvider.
     */
    private static class DeviceInfoCallback implements MiitSDKListener {

        final DeviceInfoListener listener;

        final Context context;

        DeviceInfoCallback(final DeviceInfoListener listener, final Context context) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onMiitSDKFinishValidation(final String uuid) {
            SdkLogger.debug("getDeviceInfo() uuid:" + uuid);

            // With a null listener, the callback only logs.
            if (listener != null) {
                listener.onDeviceInfoComplete(DeviceInfoProvider.getInstance().getDeviceMap(context));
            }
        }
    }
}
