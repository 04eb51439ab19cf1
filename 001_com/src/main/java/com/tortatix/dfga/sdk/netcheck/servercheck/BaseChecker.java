package com.tortatix.dfga.sdk.netcheck.servercheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseChecker {

    Context appContext;
    int gameId;
    /**
     * Shared by every checker, so concurrent checks run on the same cached pool rather than each
     * creating threads.
     */
    String gameCode;
    String configKey;
    String channelId;
    /**
     * Bound to the main looper, so results posted here reach callers on the UI thread whichever
     * thread built the checker.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    static final Executor executor = Executors.newCachedThreadPool();

    public BaseChecker(Context context) {
        appContext = context;
    }
}
