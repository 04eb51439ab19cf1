package com.tortatix.dfga.sdk.data.event;

import android.content.Context;

import com.tortatix.dfga.sdk.core.WriteEventCache;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.queue.EventQueue;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.utils.AppInfoUtils;
import com.tortatix.dfga.sdk.utils.DeviceInfo;

/**
 * One event on its way into the database: EventDispatcher builds it, a DispatchThread generates
 * it. The queue takes the highest priority (1) first, then the oldest.
 */
public class Event2 implements Comparable<Event2> {

    private final Context context;

    private final com.tortatix.dfga.sdk.model.Event event;

    private final int priority;

    private EventQueue eventQueue;

    private int sequence;

    public Event2(Context context, com.tortatix.dfga.sdk.model.Event event, int priority) {
        this.context = context;
        this.event = event;
        this.priority = priority;
    }

    public void setEventQueue(EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Fills the fields that are read off the caller's thread, then stores the event.
     */
    public void generate() {
        event.setNetw(DeviceInfo.getNetworkType(context))
                .setVersionCode(AppInfoUtils.getVersionNameAndCode(context))
                .setWriteEvent(WriteEventCache.getInstance().getWriteEvent(context));
        boolean result = DatabaseManager.getInstance().insertEvent(context, event);
        SdkLogger.debug("generate() result:" + result + ", event:" + event);
    }

    public void finish(String reason) {
        if (eventQueue != null) {
            eventQueue.remove(this);
        }
        SdkLogger.verbose("finish() " + reason + ", key:" + event.getEventKey());
    }

    @Override
    public int compareTo(Event2 other) {
        return priority == other.priority ? sequence - other.sequence : priority - other.priority;
    }
}
