/*
 * Owns the request queue that uploads go into and drives the timing of upload triggers through
 * MessageScheduler. init records the service type and schedules its first trigger after 2 seconds,
 * and each trigger that fires comes back through enqueueRequest. The first call to onAlarm
 * schedules the 5 second start triggers, and every later call reschedules the given action by its
 * configured interval.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;
import android.os.Build;

import com.tortatix.dfga.sdk.queue.RequestQueue;
import com.tortatix.dfga.sdk.request.RequestWrapper;
import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.tortatix.dfga.sdk.service.ServiceAction;
import com.tortatix.dfga.sdk.utils.AppContext;
import com.tortatix.dfga.sdk.utils.DeviceInfo;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.concurrent.TimeUnit;

public class UploadManager {

    private RequestQueue eventStore;
    /**
     * Static and only ever incremented, so startAlarm runs once per process.
     */
    private static int startCount = 0;
    private ServiceAction serviceType;
    private boolean initialized;
    private Context context;

    private UploadManager() {
        initialized = false;
        eventStore = new RequestQueue();
        // The queue starts when getInstance is first called and uses the application context, not
        // the context passed to init.
        eventStore.start(AppContext.getContext());
    }

    public static UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void startAlarm() {
        Logger.logDebug("startAlarm action:" + serviceType + ", upload service interval = 5000");
        // CLIENT_OR_MONITOR is split into separate CLIENT and MONITOR triggers, while
        // CLIENT_AND_MONITOR stays one combined trigger; any other type schedules nothing.
        if (serviceType == ServiceAction.CLIENT_OR_MONITOR) {
            MessageScheduler.schedule(ServiceAction.CLIENT, 5000);
            MessageScheduler.schedule(ServiceAction.MONITOR, 5000);
        } else if (serviceType == ServiceAction.CLIENT) {
            MessageScheduler.schedule(ServiceAction.CLIENT, 5000);
        } else if (serviceType == ServiceAction.MONITOR) {
            MessageScheduler.schedule(ServiceAction.MONITOR, 5000);
        } else if (serviceType == ServiceAction.CLIENT_AND_MONITOR) {
            MessageScheduler.schedule(ServiceAction.CLIENT_AND_MONITOR, 5000);
        }
    }

    private void scheduleNextUpload(ServiceAction action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int interval = 0;
            switch (action) {
                case CLIENT_AND_MONITOR:
                    interval = LogUploadManager.getInstance().getClientInterval(context);
                    break;
                case CLIENT:
                    interval = LogUploadManager.getInstance().getClientInterval(context);
                    break;
                case MONITOR:
                    interval = LogUploadManager.getInstance().getMonitorInterval(context);
                    break;
                default:
                    break;
            }



            // Seconds become milliseconds, so an interval of 30 schedules after 30000 ms. A zero
            // or negative interval, any action outside the three cases, or an SDK level below
            // KitKat schedules nothing, which ends that action's repeating chain.
            if (interval > 0) {
                MessageScheduler.schedule(action, TimeUnit.SECONDS.toMillis(interval));
                Logger.logDebug("action:" + action + ", upload service interval = " + TimeUnit.SECONDS.toMillis(interval));
            }
        }
    }

    public synchronized void init(Context context, ServiceAction type) {
        // The context is replaced on every call, even after initialization, and is the one that
        // scheduleNextUpload passes to LogUploadManager.
        this.context = context;
        Logger.logDebug("isInit = " + initialized + ", currentTime = " + DeviceInfo.getCurrentTimestamp() + ", type = " + type);
        // Only the first call with a non-null type takes effect, so later calls cannot change the
        // service type.
        if (!initialized && type != null) {
            initialized = true;
            serviceType = type;
            MessageScheduler.schedule(serviceType, 2000L);
        }
    }

    public void enqueueRequest(RequestWrapper request) {
        Logger.logDebug("enqueueRequest() request:" + request);
        eventStore.add(request);
    }

    public void onAlarm(ServiceAction action) {
        if (startCount == 0) {
            startAlarm();
            startCount++;
        } else {
            scheduleNextUpload(action);
        }
    }

    private static class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }
}
