/*
 * Each worker loops at background priority, blocking on a queue it shares with other workers, and
 * handles one request at a time. After the upload, successful or not, the finally block cancels
 * the request and calls UploadManager.onAlarm with the same action. The loop ends only after
 * shutdown, or when an Error escapes the catch.
 */
package com.tortatix.dfga.sdk.dispatch;

import android.content.Context;
import android.os.Process;

import com.tortatix.dfga.sdk.core.UploadManager;
import com.tortatix.dfga.sdk.net.DfgaManager;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.request.RequestWrapper;
import com.tortatix.dfga.sdk.service.ServiceAction;

import java.util.concurrent.BlockingQueue;

/**
 * Worker that takes upload requests from a shared queue, uploads the stored events of the
 * request's action, then arms the next upload of that action.
 */
public class RequestDispatchThread extends Thread {
    private final Context context;
    private final BlockingQueue<RequestWrapper> queue;
    /**
     * Volatile so the flag set by shutdown on another thread is seen when the interrupted take
     * returns here.
     */
    private volatile boolean stopRequested = false;

    public RequestDispatchThread(Context context, BlockingQueue<RequestWrapper> queue) {
        this.context = context;
        this.queue = queue;
    }

    public void shutdown() {
        // The flag is set before the interrupt, so the InterruptedException it causes already
        // finds it true.
        stopRequested = true;
        this.interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        for ( ; ; ) {
            RequestWrapper request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without shutdown is ignored and the thread goes back to waiting for
                // a request.
                if (stopRequested) {
                    return;
                }
                continue;
            }
            ServiceAction action = request.getRequest();
            SdkLogger.debug("RequestDispatchThread upload action: " + action);
            try {
                // CLIENT uploads with flag true, MONITOR with false, and both combined actions
                // upload all; any other action uploads nothing but still reaches the finally
                // block.
                if (action == ServiceAction.CLIENT) {
                    DfgaManager.getInstance().uploadOnFlag(context, true);
                } else if (action == ServiceAction.MONITOR) {
                    DfgaManager.getInstance().uploadOnFlag(context, false);
                } else if (action == ServiceAction.CLIENT_AND_MONITOR || action == ServiceAction.CLIENT_OR_MONITOR) {
                    DfgaManager.getInstance().uploadAll(context);
                }
            } catch (RuntimeException e) {
                SdkLogger.error(e.toString());
            } finally {
                // Runs even after a RuntimeException, so a failed upload never keeps the action
                // from being armed again.
                request.cancel("finished");
                UploadManager.getInstance().onAlarm(action);
            }
        }
    }
}
