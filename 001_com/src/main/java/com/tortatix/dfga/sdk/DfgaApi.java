package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Public reporting operations of the SDK.
 */
public interface DfgaApi {

    /**
     * Report a login check.
     *
     * @param context
     *          the context to manipulate.
     * @param taskId
     *          the task id of host app.
     * @param gameServerName
     *          current Server's name
     * @param userId
     *          the user id.
     * @param type
     *          the check type.
     */
    @Deprecated
    void checkLogin(Context context, int taskId, String gameServerName, String userId, int type);

    /**
     * Report an update check.
     *
     * @param context
     *          the context to manipulate.
     * @param taskId
     *          the task id of host app.
     * @param userId
     *          the user id.
     * @param type
     *          the check type.
     */
    @Deprecated
    void checkUpdate(Context context, int taskId, String userId, int type);

    /**
     * Release resources used by {@code DfgaApi}.
     *
     * @param context
     *          the context to manipulate.
     */
    void dispose(Context context);

    /**
     * Report a successful game login.
     */
    void gameLoginCorrect(Context context, int taskId, String gameServerName);

    /**
     * Report the errors cause by the game's login module.
     *
     * @param context
     *          the context to manipulate.
     * @param taskId
     *          the task id of host app.
     * @param domain
     *          the domain or url involved.
     * @param errorCode
     *          the error code to report.
     * @param errorMsg
     *          the error message to report.
     */
    void gameLoginError(Context context, int taskId, String domain, String errorCode, String errorMsg);

    /**
     * Report a successful game resource update.
     */
    void gameUpdateCorrect(Context context, int taskId, String version);

    /**
     * Report the errors cause by the game's resource update module.
     *
     * @param context
     *          the context to manipuate.
     * @param taskId
     *          the task id of host app.
     * @param domain
     *          the domain or url involved.
     * @param errorCode
     *          the error code to report.
     * @param errorMsg
     *          the error message to report.
     */
    void gameUpdateError(Context context, int taskId, String domain, String errorCode, String errorMsg);

    /**
     * Get the device information of current device.
     *
     * @param context
     *          the context to manipulate.
     * @return the map object contains keys and values of device information.
     */
    HashMap<String, String> getDeviceInfo(Context context);

    /**
     * Get the device information of current device.
     *
     * @param context
     *          the context to manipulate.
     * @param listener
     *          receives the device information.
     */
    @Deprecated
    void getDeviceInfo(Context context, DeviceInfoListener listener);

    /**
     * Initialize application's information for the report.
     *
     * @param context
     *          the context to manipulate.
     * @param config
     *          the application's configuration.
     */
    void initAppInfo(Context context, DfgaConfig config);

    /**
     * Check that SDK has initialized or not.
     *
     * @return true if SDK has initialized.
     */
    boolean isInit();

    /**
     * Called when the host app restarts. DfgaPlatformImpl only records the restart with
     * SessionTracker and ignores the context.
     */
    void onRestart(Context context);

    /**
     * Set the AF id.
     *
     * @param context the context to manipulate.
     * @param afId    the AF id.
     */
    @Deprecated
    void setAfId(Context context, String afId);

    /**
     * Set advertising id of google play.
     *
     * @param context
     * @param adId
     */
    @Deprecated
    void setGooglePlayAdId(Context context, String adId);

    /**
     * Report special event that isn't pre-defined
     *
     * @param context  application's context.
     * @param taskId   the task id of host app.
     * @param eventKey the key of event.
     * @param params   a map of parameters related to that event.
     */
    void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> params);


    /**
     * Report an event with the stored task id.
     * @param context
     * @param eventKey
     * @param params
     */
    void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> params);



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
    void uploadNetCorrect(Context context, int taskId, String url,
                          String responseCode, int netDelay, Map<String, String> params);


    /**
     * Report a network correction event with the stored task id.
     *
     * @param context      application's context.
     * @param url          the url of domain.
     * @param responseCode the response code of base url.
     * @param netDelay     the network delay.
     * @param params       a map of parameters related to that event.
     */
    void uploadNetCorrectWithoutTaskId(Context context, String url,
                          String responseCode, int netDelay, Map<String, String> params);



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
    void uploadNetError(Context context, int taskId, String url,
                        String responseCode, String netErrorCode, String netLib,
                        String netLibVersion, Map<String, String> params);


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
    void uploadNetErrorWithoutTaskId(Context context, String url,
                        String responseCode, String netErrorCode, String netLib,
                        String netLibVersion, Map<String, String> params);
}
