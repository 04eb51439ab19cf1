/*
 * Base for check tasks, holding the context, ids filled in by subclasses, one cached thread pool
 * shared by all instances for background work, and a main-looper handler for posting results.
 */
package com.tortatix.dfga.sdk.check.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class CheckTask {
    Context context;
    String appKey;
    int gameId;
    String taskId;
    String channelId;
    final static Executor executor = Executors.newCachedThreadPool();
    Handler mainHandler;

    public CheckTask(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }
}
