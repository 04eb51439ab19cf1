/*
 * Base link of a chain of responsibility: each subclass checks the type string in uploadByType,
 * runs uploadAll when it matches, and otherwise calls this version to forward it. The last link
 * logs unmatched types as invalid. uploadAll turns the subclass's pending count and batch size
 * into a batch count and calls the subclass's uploadBatch that many times.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.core.DeviceInfoProvider;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.List;

public abstract class EventUploader {
    private EventUploader next;
    /**
     * Set by the first uploadAll on this link and kept afterwards; countEvents, queryEvents and
     * getBatchSize read null before that call.
     */
    protected Context context;

    EventUploader(EventUploader successor) {
        next = successor;
    }

    // 按批次大小向上取整计算上传次数，至少一次，最多maxTimes次
    private long calculateTimes(long eventSize, int batchSize, int maxTimes) {
        // For example, 25 events in batches of 10 give 2 with remainder 5, so 3; 0 events still
        // give 1; 150 events give 15, capped to 10.
        long result = eventSize / batchSize;
        boolean hasExtraPages = (eventSize % batchSize != 0);
        if (hasExtraPages) {
            result++;
        }
        if (result == 0) {
            result++;
        }
        Logger.logDebug("upload event times = " + result);
        return result > maxTimes ? maxTimes : result;
    }

    protected abstract long getPendingCount();

    long countEvents(String type) {
        return DatabaseManager.getInstance().countEvents(context, type);
    }

    void uploadAll(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        int batchSize = getBatchSize();
        // At most 10 batches run per call; any events beyond that wait for a later call.
        long times = calculateTimes(getPendingCount(), batchSize, 10);
        Logger.logError("piece = " + batchSize + ", times = " + times);
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(this.context);
        // The loop does not check earlier results; each subclass's uploadBatch decides per batch
        // whether to send anything.
        while(times > 0) {
            uploadBatch(deviceInfo, batchSize);
            times--;
        }
    }

    public void uploadByType(Context context, String type) {
        if (next != null) {
            next.uploadByType(context, type);
        } else {
            Logger.logDebugFormat("the type is %s which is invalid.", type);
        }
    }

    protected abstract void uploadBatch(DeviceInfo deviceInfo, long piece);

    protected int getBatchSize() {
        return LogUploadManager.getInstance().getMonitorBatchSize(context);
    }

    List<com.tortatix.dfga.sdk.model.Event> queryEvents(long limit, String type) {
        return DatabaseManager.getInstance().queryEvents(context, limit, type);
    }
}
