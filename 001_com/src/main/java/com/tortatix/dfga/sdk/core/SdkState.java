/*
 * Holds process-wide SDK flags in one lazily created instance; each getter and setter locks that
 * instance, so a flag set on one thread is seen by the next read on another.
 */
package com.tortatix.dfga.sdk.core;

/**
 * sdk state
 */
public class SdkState {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile SdkState instance = null;

    private boolean initialized = false;

    private boolean stopReporting = false;

    private boolean miitFinished = false;

    private SdkState() {
    }

    public static SdkState getInstance() {
        if (instance == null) {
            synchronized (SdkState.class) {
                if (instance == null) {
                    instance = new SdkState();
                }
            }
        }
        return instance;
    }

    public synchronized void setStopReporting(boolean stopReporting) {
        this.stopReporting = stopReporting;
    }

    /**
     * One-way: no method clears initialized.
     */
    public synchronized void setInitialized() {
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void setMiitFinished(boolean miitFinished) {
        this.miitFinished = miitFinished;
    }

    /**
     * True once the device id lookup started by initAppInfo has answered.
     */
    public synchronized boolean isFinished() {
        return miitFinished;
    }

    public synchronized boolean isStopReporting() {
        return stopReporting;
    }
}
