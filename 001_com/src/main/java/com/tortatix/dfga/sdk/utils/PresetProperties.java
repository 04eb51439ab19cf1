/*
 * Holds one constant: the key under which the device id property is set.
 */
package com.tortatix.dfga.sdk.utils;

/**
 * Names of the preset properties.
 */
public class PresetProperties {
    public static final String deviceId = "$device_id";
}
