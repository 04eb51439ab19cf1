package com.tortatix.dfga.sdk.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.utils.DeviceInfo;

/**
 * 管理write事件
 */
public class WriteEventManager {

    /**
     * Volatile so the unlocked check in the double-checked pattern sees writes made under the
     * lock.
     */
    private volatile String mWriteEvent = "NULL";

    private WriteEventManager() {}

    public static WriteEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WriteEventManager INSTANCE = new WriteEventManager();
    }

    /**
     * 获取writeEvent，为空时重新读取并缓存。
     */
    public String getWriteEvent(Context context) {
        SdkLogger.debug("getWriteEvent() In mWriteEvent:" + mWriteEvent);
        if (NetUtils2.isEmptyOrNull(mWriteEvent)) {
            // Checked again under the class lock so only one thread runs the load when several
            // find it empty.
            synchronized (WriteEventManager.class) {
                if (NetUtils2.isEmptyOrNull(mWriteEvent)) {
                    mWriteEvent = DeviceInfo.getRandomToken(context);
                }
            }
        }

        return mWriteEvent;
    }

    /**
     * 重置mWriteEvent
     */
    public void resetWriteEvent() {
        SdkLogger.debug("resetWriteEvent() In mWriteEvent:" + mWriteEvent);
        if (!NetUtils2.isEmptyOrNull(mWriteEvent)) {
            synchronized (WriteEventManager.class) {
                if (!NetUtils2.isEmptyOrNull(mWriteEvent)) {
                    // Resets to the same marker the field starts with.
                    mWriteEvent = "NULL";
                }
            }
        }
    }
}
