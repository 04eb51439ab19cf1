/*
 * Uploads stored events of type "2" as the middle link of the uploader chain, passing other types
 * to the successor. Each batch, sized by the base monitor batch size, is read as Event rows and
 * sent with NetService.uploadEventsToDefault. Sending stops if LogUploadManager reports monitoring
 * stopped, and rows are deleted after a code-0 response. This link neither reads nor updates
 * UploadFailureTracker, so its failures do not count toward the limit that stops the other two
 * links.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.UploadResponse;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.List;

public final class NetEventUploader extends EventUploader {
    NetEventUploader(EventUploader successor) {
        super(successor);
    }

    @Override
    protected long getPendingCount() {
        long eventSize = countEvents("2");
        Logger.logDebug("eventSize = " + eventSize);
        return eventSize;
    }

    @Override
    public void uploadByType(Context context, String type) {
        if ("2".equals(type)) {
            uploadAll(context);
        } else {
            super.uploadByType(context, type);
        }
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long piece) {
        List<Event> eventList = queryEvents(piece, "2");
        // Read before every batch, so stopping takes effect partway through an uploadAll run.
        boolean isStopped = LogUploadManager.getInstance().isMonitorStopped(context);
        Logger.logDebug("logx ZRL->eventSize = " + (null == eventList ? "event is empty" : eventList.size()));
        if (eventList != null && eventList.size() > 0 && !isStopped ) {
            UploadResponse uploadRCInfoResult = NetService.uploadEventsToDefault(context,eventList);
            onUploadResult(uploadRCInfoResult, eventList);
        }
    }

    protected void onUploadResult(UploadResponse uploadRCInfoResult, List<Event> eventList) {
        // A failure only logs; rows stay stored for a later batch or run, with no retry here.
        boolean result = uploadRCInfoResult != null && uploadRCInfoResult.getCode() == 0;
        if (result) {
            deleteEvents(eventList);
            Logger.logDebug("upload net event succeed.");
        } else {
            Logger.logError("upload net event failed.");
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
}
