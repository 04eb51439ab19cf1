/*
 * Shares one static counter across the process, guarded by the class lock; callers raise it on a
 * failed upload, reset it on a success and ask whether it has reached 10.
 */
package com.tortatix.dfga.sdk.core.upload;

/**
 * Counts the uploads to the client host that failed in a row; at the limit the uploaders stop
 * sending for the rest of the process.
 */
public class UploadFailureTracker {

    private static final int MAX_FAILED_COUNT = 10;

    /**
     * Held only in memory, so every process starts again from 0.
     */
    private static int failedCount = 0;

    public static synchronized boolean isReachedFailedLimit() {
        return failedCount >= MAX_FAILED_COUNT;
    }

    public static synchronized void increaseFailedCount() {
        failedCount++;
    }

    public static synchronized void resetFailedCount() {
        failedCount = 0;
    }
}
