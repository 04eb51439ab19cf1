/*
 * One-method callback that hands the collected device information to the caller as a map of
 * strings.
 */
package com.tortatix.dfga.sdk;

import java.util.HashMap;

/**
 * Receives the device information asked for with DfgaApi.getDeviceInfo(Context, DeviceInfoListener).
 */
public interface DeviceInfoListener {
    void onDeviceInfoComplete(HashMap<String, String> deviceInfo);
}
