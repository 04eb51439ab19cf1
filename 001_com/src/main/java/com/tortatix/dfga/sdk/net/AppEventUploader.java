/*
 * Uploads stored events of type "5" as one link in the uploader chain; any other type is passed on
 * to the successor through the base uploadByType. The base uploadAll decides how many batches to
 * run, and each uploadBatch reads up to 10 rows from the by-type store and sends them with
 * NetService.uploadAppEventsSync. A code-0 response deletes the sent rows, stores how many of them
 * have source type "0", and resets the shared UploadFailureTracker. Any other outcome increments
 * the tracker, and once its limit is reached the remaining batches are skipped.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.core.upload.SystemInfoHelper;
import com.tortatix.dfga.sdk.core.upload.UploadFailureTracker;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.model.EventData;
import com.tortatix.dfga.sdk.model.UploadResponse;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.List;

public final class AppEventUploader extends EventUploader {
    AppEventUploader(EventUploader successor) {
        super(successor);
    }

    @Override
    protected long getPendingCount() {
        // Type "5" is the only type this link claims; uploadByType and uploadBatch use the same
        // literal, so all three must change together.
        return countEvents("5");
    }

    /**
     * Replaces the base count so that getPendingCount and queryAppEvents read the same by-type
     * store.
     */
    @Override
    long countEvents(String type) {
        return DatabaseManager.getInstance().countEventsByType(context, type);
    }

    List<EventData> queryAppEvents(long limit, String type) {
        return DatabaseManager.getInstance().queryEventsByType(context, limit, type);
    }

    @Override
    public void uploadByType(Context context, String type) {
        Logger.logDebug("uploadEvent()type = " + type);
        if ("5".equals(type)) {
            // The base uploadAll stores the context on its first call, and countEvents and
            // queryAppEvents read that stored field rather than this parameter.
            uploadAll(context);
        } else {
            super.uploadByType(context, type);
        }
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long piece) {
        List<com.tortatix.dfga.sdk.model.EventData> eventDataList = queryAppEvents(piece, "5");
        // Read before every batch, so failures in one uploadAll run can stop its later batches
        // once the limit is reached.
        boolean ifReachedUploadFailedTimes = UploadFailureTracker.isReachedFailedLimit();
        Logger.logDebug("uploadEvents() ZRL->eventSize = " + (null == eventDataList ? "event is empty" : eventDataList.size())
                + ", ifReachedUploadFailedTimes:" + ifReachedUploadFailedTimes);

        // A null or empty query result means nothing is left to send; no request is made and the
        // failure count is left unchanged.
        if (!ifReachedUploadFailedTimes && eventDataList != null && eventDataList.size() > 0) {
            UploadResponse uploadRCInfoResult = NetService.uploadAppEventsSync(context, eventDataList);
            Logger.logDebug("uploadEvents() uploadRCInfoResult: " + eventDataList);
            onUploadResult(uploadRCInfoResult, eventDataList);
        }
    }

    protected void onUploadResult(UploadResponse uploadRCInfoResult, List<EventData> eventDataList) {
        // Success needs a non-null response with code 0; a null response counts as a failure.
        boolean result = uploadRCInfoResult != null && uploadRCInfoResult.getCode() == 0;
        if (result) {
            // Rows are removed only after a confirmed success; on failure they stay stored and can
            // be read again by a later batch or run.
            deleteEvents(eventDataList);

            recordUploadCount(eventDataList);
            UploadFailureTracker.resetFailedCount();
            Logger.logDebug("upload App event succeed.");
        } else {
            UploadFailureTracker.increaseFailedCount();
            Logger.logError("upload App event failed.");
        }
    }

    void deleteEvents(List<com.tortatix.dfga.sdk.model.EventData> dataList) {
        boolean result = DatabaseManager.getInstance().deleteEventsByType(context, dataList);
        Logger.logDebug("delete result: " + result);
        if (!result) {
            // The delete is retried exactly once, and the second result is not checked.
            DatabaseManager.getInstance().deleteEventsByType(context, dataList);
        }
    }


    private void recordUploadCount(List<EventData> list) {
        // Counts only events whose source type equals "0"; for example, a batch of 10 with 3 such
        // events passes 3.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            EventData data = list.get(i);
            if (data.getSourceType().equals(String.valueOf(0))) {
                count++;
            }
        }
        // Passes the count for this batch alone, not a total across batches.
        SystemInfoHelper.setUploadCount(context, count);
    }

    @Override
    protected int getBatchSize() {
        // Fixed at 10 instead of the configured size; with 25 pending events, calculateTimes gives
        // 3 batches.
        return 10;
    }
}
