package com.tortatix.dfga.sdk.storage;

import android.os.Handler;
import android.os.Message;

import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.core.UploadManager;
import com.tortatix.dfga.sdk.request.RequestWrapper;
import com.tortatix.dfga.sdk.service.ServiceAction;

import java.util.HashSet;
import java.util.Set;

public class EventDispatcher {
    private static Set<ServiceAction> pendingEvents = new HashSet<>(5);

    private static int dispatchCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread needs one.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SdkLogger.debug("handleMessage() action: " + msg.obj);
            if (msg.obj == null) return;
            if (msg.obj instanceof ServiceAction) {
                ServiceAction action = (ServiceAction) msg.obj;
                RequestWrapper request = new RequestWrapper<>(action);
                request.setTag("tag_request");
                UploadManager.getInstance().enqueueRequest(request);

                // the first dispatch starts the manager, later ones pass the action on
                if (dispatchCount == 0) {
                    UploadManager.getInstance().onAlarm(action);
                    dispatchCount++;
                } else {
                    UploadManager.getInstance().onAlarm(action);
                }

            }
        }
    };

    public static synchronized void scheduleEvent(ServiceAction action, long delayMillis) {
        pendingEvents.add(action);
        // Each message carries the action as obj, which handleMessage requires to act; messages
        // with a null obj are dropped.
        Message msg = handler.obtainMessage(action.ordinal());
        msg.obj = action;
        handler.sendMessageDelayed(msg, delayMillis);
    }
}
