/*
 * Uploads stored events of type "1" as the head of the uploader chain, passing other types on.
 * Each batch, sized by LogUploadManager's client batch size, is sent with
 * NetService.uploadEventsWithDevice. A batch is skipped when the shared failure limit is reached,
 * client upload is stopped, or no rows are found. Success deletes the rows, stores how many have
 * source type "0", and resets UploadFailureTracker; failure increments it. Because
 * AppEventUploader uses the same tracker, failures in either link can stop the other.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.core.upload.SystemInfoHelper;
import com.tortatix.dfga.sdk.core.upload.UploadFailureTracker;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.UploadResponse;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.List;

public final class RcEventUploader extends EventUploader {
    RcEventUploader(EventUploader successor) {
        super(successor);
    }

    @Override
    protected long getPendingCount() {
        return countEvents("1");
    }

    @Override
    public void uploadByType(Context context, String type) {
        // As head of the chain, this link takes every "1" request before the later links see it.
        if ("1".equals(type)) {
            uploadAll(context);
        } else {
            super.uploadByType(context, type);
        }
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long piece) {
        List<com.tortatix.dfga.sdk.model.Event> eventList = queryEvents(piece, "1");
        boolean isStopped = LogUploadManager.getInstance().isClientStopped(context);
        // Both flags are read before every batch, so a limit reached or a stop set during one run
        // skips that run's later batches.
        boolean ifReachedUploadFailedTimes = UploadFailureTracker.isReachedFailedLimit();
        Logger.logDebug("ZRL->eventSize = " + (null == eventList ? "event is empty" : eventList.size())
                + ", ifReachedUploadFailedTimes:" + ifReachedUploadFailedTimes);
        if (!ifReachedUploadFailedTimes && eventList != null && eventList.size() > 0 && !isStopped) {
            UploadResponse uploadRCInfoResult = NetService.uploadEventsWithDevice(context, eventList);
            onUploadResult(uploadRCInfoResult, eventList);
        }
    }

    protected void onUploadResult(UploadResponse uploadRCInfoResult, List<Event> eventList) {
        // Success needs a non-null response with code 0; a null response counts as a failure.
        boolean result = uploadRCInfoResult != null && uploadRCInfoResult.getCode() == 0;
        if (result) {
            deleteEvents(eventList);
            recordUploadCount(eventList);
            UploadFailureTracker.resetFailedCount();
            Logger.logDebug("upload rc event succeed.");
        } else {
            UploadFailureTracker.increaseFailedCount();
            Logger.logError("upload rc event failed.");
        }
    }

    void deleteEvents(List<com.tortatix.dfga.sdk.model.Event> eventList) {
        boolean result = DatabaseManager.getInstance().deleteEvents(context, eventList);
        Logger.logDebug("delete result: " + result);
        if (!result) {
            // The delete is retried exactly once, and the second result is not checked.
            DatabaseManager.getInstance().deleteEvents(context, eventList);
        }
    }

    private void recordUploadCount(List<Event> eventList) {
        int count = 0;
        for (int i = 0; i < eventList.size(); i++) {
            Event data = eventList.get(i);
            // Counts only events whose source type equals "0"; 4 such events in a batch of 20 pass
            // 4, for this batch alone.
            if (data.getSourceType().equals(String.valueOf(0))) {
                count++;
            }
        }
        SystemInfoHelper.setUploadCount(context, count);
    }

    @Override
    protected int getBatchSize() {
        // Called from uploadAll after the context field has been set.
        return LogUploadManager.getInstance().getClientBatchSize(context);
    }
}
