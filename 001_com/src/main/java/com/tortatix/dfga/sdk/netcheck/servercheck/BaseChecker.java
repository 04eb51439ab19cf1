/*
 * Holds the context, task identifiers, main-thread handler and shared thread pool that a checker
 * subclass uses to run a check and post its result.
 */
package com.tortatix.dfga.sdk.netcheck.servercheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseChecker {

    protected Context appContext;
    protected int gameId;
    protected String gameCode;
    protected String configKey;
    protected String channelId;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every checker instance shares this one cached pool.
     */
    protected static final Executor executor = Executors.newCachedThreadPool();

    public BaseChecker(Context context) {
        appContext = context;
    }
}
