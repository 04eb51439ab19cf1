/*
 * Caches one token from DeviceInfo.getRandomToken until resetWriteEvent clears it, so every call
 * in between returns the same value.
 */
package com.tortatix.dfga.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortatix.dfga.sdk.utils.Constant;
import com.tortatix.dfga.sdk.utils.DeviceInfo;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetworkUtils2;

public class WriteEventCache {

    @SuppressLint("StaticFieldLeak")
    private static class Holder {
        private static final WriteEventCache INSTANCE = new WriteEventCache();
    }

    private volatile String writeEvent;

    private WriteEventCache() {
        writeEvent = Constant.DefaultValue.NULL;
    }

    public static WriteEventCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Creates the token only when NetworkUtils2.isEmptyOrNull reports the cached value empty. The
     * second check inside the class lock stops two first callers from each making a token.
     */
    public String getWriteEvent(Context context) {
        Logger.logDebug("getWriteEvent() In mWriteEvent:" + writeEvent);
        if (NetworkUtils2.isEmptyOrNull(writeEvent)) {
            synchronized (WriteEventCache.class) {
                if (NetworkUtils2.isEmptyOrNull(writeEvent)) {
                    writeEvent = DeviceInfo.getRandomToken(context);
                }
            }
        }
        return writeEvent;
    }

    /**
     * Puts back the placeholder the constructor stores, so the next getWriteEvent call makes a new
     * token.
     */
    public void resetWriteEvent() {
        Logger.logDebug("resetWriteEvent() In mWriteEvent:" + writeEvent);
        if (!NetworkUtils2.isEmptyOrNull(writeEvent)) {
            synchronized (WriteEventCache.class) {
                if (!NetworkUtils2.isEmptyOrNull(writeEvent)) {
                    writeEvent = Constant.DefaultValue.NULL;
                }
            }
        }
    }
}
