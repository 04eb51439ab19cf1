/*
 * Enum singleton that reads both ids from the core on every call, so nothing is stored here.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The app id and channel id the core was initialised with; 0 before init.
 */
public enum OneSDKDevFacade {
    INSTANCE;

    public int getAppId() {
        return OneSDKCoreManager.getInstance().getAppId();
    }

    public int getChannelId() {
        return OneSDKCoreManager.getInstance().getAppChannelId();
    }
}
