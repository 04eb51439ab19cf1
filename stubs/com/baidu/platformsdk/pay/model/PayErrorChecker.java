// Stand-in for the channel SDK's billing: a positive code is the service refusing the pay; a
// negative one is a local error (no network, ...).
package com.baidu.platformsdk.pay.model;

public class PayErrorChecker {

    public static boolean isPayError(int code) {
        return code > 0;
    }
}
