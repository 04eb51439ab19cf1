/*
 * Holds shared sentinel values: an unset number and the placeholder strings that DeviceInfo
 * compares against or returns.
 */
package com.tortatix.dfga.sdk.utils;

public class Constant {
    public static int UNSET_VALUE = -1;

    public final static class DefaultValue {
        /**
         * The two literals are equal, so NULL is always the text "NULL". This is the placeholder
         * DeviceInfo returns for missing values.
         */
        public static final String NULL = "SDK_TYPE_GAME".equals("SDK_TYPE_GAME") ? "NULL" : "";
        public static final String NULL_MAP = "{}";
        public static final String DEVICE_ROOTED = "1";
        /**
         * These four fixed addresses are the values DeviceInfo.isInvalidMac rejects.
         */
        public static final String INVALID_MAC_0 = "02:00:00:00:00:00";
        public static final String INVALID_MAC_1="02:00:00:00:00:FF";
        public static final String INVALID_MAC_2="02:00:00:00:00:FE";
        public static final String INVALID_MAC_3="02:00:00:00:00:FD";
    }

}
