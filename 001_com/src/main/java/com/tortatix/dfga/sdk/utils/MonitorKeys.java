/*
 * Holds only string constants; their values are the map keys the report carries, so changing a
 * value changes the key that is sent.
 */
package com.tortatix.dfga.sdk.utils;

/**
 * Parameter names of a failed request's monitor report.
 */
public class MonitorKeys {
    public static final String KEY_CODE = "code";
    public static final String KEY_URL = "url";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_LATENCY = "latency";
    public static final String KEY_EXCEPTION = "exception";
}
