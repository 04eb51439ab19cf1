// Stand-in for the push SDK's agent (no push server here): one agent per process that keeps its
// settings and the local notifications it is given.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.local.UmengLocalNotification;

import java.util.ArrayList;
import java.util.List;

public class PushAgent {
    private static PushAgent sInstance;

    public boolean debugMode;
    public boolean notificationOnForeground = true;
    public boolean enabled;
    public boolean mergeNotification = true;
    public boolean localNotificationIntervalLimit = true;
    public final List<UmengLocalNotification> localNotifications = new ArrayList<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void enable() {
        enabled = true;
    }

    public void setMergeNotificaiton(boolean merge) {
        mergeNotification = merge;
    }

    public void setLocalNotificationIntervalLimit(boolean limit) {
        localNotificationIntervalLimit = limit;
    }

    public void clearLocalNotifications() {
        localNotifications.clear();
    }

    /**
     * Only stores it; Umeng's agent schedules the notification to show at its date time.
     */
    public void addLocalNotification(UmengLocalNotification notification) {
        localNotifications.add(notification);
    }
}
