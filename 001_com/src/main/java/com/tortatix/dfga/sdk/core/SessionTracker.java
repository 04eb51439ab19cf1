/*
 * Keeps the session id and the first-launch flag shared across the SDK, and every accessor is
 * synchronized on the single instance so threads see consistent values. The id is a random UUID
 * made when the instance is first created and replaced by recordRestart, which also marks that the
 * app resumed from the background.
 */
package com.tortatix.dfga.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.dfga.sdk.utils.AppContext;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.UUID;

/**
 * The current session: a new one starts with the process and with each restart of the host app.
 */
public class SessionTracker {

    private String sessionId = UUID.randomUUID().toString();

    /**
     * Stays true once set; nothing here resets it.
     */
    private boolean resumeFromBackground = false;

    /**
     * Boxed so that null can mean the flag has not yet been read from preferences.
     */
    private Boolean firstTime;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * True during the first session after the app is installed.
     */
    public synchronized boolean isFirstTime() {
        if (firstTime == null) {
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences("dfga_session", Context.MODE_PRIVATE);
            // e.g. on a fresh install "launched" is missing, so firstTime is true, while every
            // later process reads true and gets false.
            firstTime = !prefs.getBoolean("launched", false);
            // apply writes in the background; the cached value keeps this process's answer stable
            // whatever the stored flag now says.
            prefs.edit().putBoolean("launched", true).apply();
        }
        return firstTime;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized boolean isResumeFromBackground() {
        return resumeFromBackground;
    }

    /**
     * The host app came back from the background: a new session begins.
     */
    public synchronized void recordRestart() {
        sessionId = UUID.randomUUID().toString();
        resumeFromBackground = true;
        Logger.logDebug("recordRestart() session:" + sessionId);
    }

    private static class Holder {
        private static final SessionTracker INSTANCE = new SessionTracker();
    }
}
