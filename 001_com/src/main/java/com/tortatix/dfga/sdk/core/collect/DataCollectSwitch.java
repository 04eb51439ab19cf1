/*
 * Keeps one flag for the whole process, on from class load until disable is called;
 * EventDispatcher reads it before recording each event, and any thread may flip it.
 */
package com.tortatix.dfga.sdk.core.collect;

/**
 * Process-wide switch of the data collection: while it is off, no event is recorded or sent.
 */
public class DataCollectSwitch {

    /**
     * Volatile so a flip made on one thread is seen by readers on other threads without locking.
     */
    private volatile boolean enabled = true;

    private DataCollectSwitch() {
    }

    public static DataCollectSwitch getInstance() {
        return Holder.INSTANCE;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The holder is loaded on the first getInstance, and class initialization makes that single
     * construction thread-safe.
     */
    private static class Holder {
        private static final DataCollectSwitch INSTANCE = new DataCollectSwitch();
    }
}
