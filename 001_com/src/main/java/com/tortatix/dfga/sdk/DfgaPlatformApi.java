/*
 * Extends DfgaApi with switches for data collection, setters for hardware information and two ways
 * of reporting an event, which differ only in whether the caller names the task id. Callers reach
 * it through DfgaPlatform.getInstance(), which always returns the same implementation.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.Map;

/**
 * The full surface of the SDK that DfgaPlatform hands out.
 */
public interface DfgaPlatformApi extends DfgaApi {

    /**
     * Stop recording events, e.g. when the user has not agreed to the terms.
     */
    void disableDataCollect(Context context);

    /**
     * Record events again after disableDataCollect.
     */
    void enableDataCollect(Context context);

    /**
     * @return true once the device id lookup of initAppInfo has finished.
     */
    boolean hasFinishedInit();

    void setCpuInfo(Context context, String cpuInfo);

    void setGpuInfo(Context context, String gpuInfo);

    void stopReporting(Context context, boolean stop);

    /**
     * Report an event with its priority (1 high, 2 default, 3 low).
     */
    void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> params, int eventType);

    /**
     * Report an event with the stored task id and its priority.
     */
    void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> params, int eventType);
}
