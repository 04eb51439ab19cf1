// Stand-in for the analytics SDK's game agent (no analytics server here): it records what it is
// given.
package com.umeng.analytics.game;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMGameAgent {
    public static boolean debugMode;
    public static Context initContext;
    public static int resumed;
    public static int paused;
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<String> errors = new CopyOnWriteArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context;
    }

    /**
     * Counts the call and ignores the context, which Umeng's agent uses to track the session.
     */
    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void reportError(Context context, String error) {
        errors.add(error);
    }
}
