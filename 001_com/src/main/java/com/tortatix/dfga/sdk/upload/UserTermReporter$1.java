package com.tortatix.dfga.sdk.upload;

import java.io.File;

import com.tortatix.dfga.sdk.net.SdkLogger;

class UserTermReporter$1 implements Runnable {
    final /* synthetic */ UserTermReporter this$0;
    final /* synthetic */ long rawCount;
    final /* synthetic */ long startId;
    final /* synthetic */ File tempdbfile;
    final /* synthetic */ long timeCost;

    /**
     * Arguments map to startId, timeCost, tempdbfile and rawCount in that order, not in field
     * declaration order.
     */
    UserTermReporter$1(UserTermReporter this$0, long j, long j2, File file, long j3) {
        this.this$0 = this$0;
        this.startId = j;
        this.timeCost = j2;
        this.tempdbfile = file;
        this.rawCount = j3;
    }

    @Override
    public void run() {
        boolean result = false;
        // Called with false before the trimming and with true after it, bracketing the cleanup.
        UserTermReporter.access$1502(this.this$0, false);
        EventDbManager.getInstance().deleteOldEvents(UserTermReporter.access$1600(this.this$0), this.startId);
        long eventSize = EventDbManager.getInstance().countEvents(UserTermReporter.access$1600(this.this$0));
        // Result is true only if trimming brought the stored count under
        // Limitation.MAX_EVENT_COUNT.
        if (eventSize < Limitation.MAX_EVENT_COUNT) {
            result = true;
        }
        SdkLogger.error("dbmax, result = " + result + ", eventSize = " + eventSize);
        UserTermReporter.access$400(this.this$0, this.timeCost, this.tempdbfile, this.rawCount, this.startId, result);
        UserTermReporter.access$1502(this.this$0, true);
    }
}
