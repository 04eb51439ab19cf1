/*
 * Holds the row count that makes DatabaseManager.init start trimming, and that the trim aims to
 * end below.
 */
package com.tortatix.dfga.sdk.upload;

/**
 * Limits of the event database.
 */
final class Limitation {
    /**
     * Events the database keeps at most after trimming.
     */
    static final long MAX_EVENT_COUNT = 10000L;

    private Limitation() {
    }
}
