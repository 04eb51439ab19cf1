/*
 * Delivers delayed upload triggers to the main thread, whichever thread schedules them;
 * UploadManager.init and its alarm path call schedule, and each fired message goes back into
 * UploadManager's request queue, so the two classes form the loop that keeps uploads repeating.
 */
package com.tortatix.dfga.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortatix.dfga.sdk.request.RequestWrapper;
import com.tortatix.dfga.sdk.service.ServiceAction;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Delays upload triggers on the main looper. Each message that fires turns its ServiceAction into
 * a RequestWrapper tagged "tag_request" and hands it to UploadManager.
 */
public class MessageScheduler {
    private static Set<ServiceAction> pendingTypes = new HashSet<>(5);
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.logDebug("handleMessage() action: " + msg.obj);
            if (msg.obj != null && msg.obj instanceof ServiceAction) {
                ServiceAction action = (ServiceAction) msg.obj;
                RequestWrapper request = new RequestWrapper<>(action);
                request.setTag("tag_request");
                UploadManager.getInstance().enqueueRequest(request);
            }
        }
    };

    public synchronized static void schedule(ServiceAction action, long delay) {
        pendingTypes.add(action);
        // The what code is the action's ordinal, so messages for one action share a code;
        // scheduling the same action twice leaves both messages queued, and each fires separately.
        Message message = handler.obtainMessage(action.ordinal());
        message.obj = action;
        handler.sendMessageDelayed(message, delay);
    }
}
