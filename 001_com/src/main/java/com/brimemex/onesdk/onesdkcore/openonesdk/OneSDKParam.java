/*
 * Keeps the caller's map by reference, not as a copy, so later changes to that map show through.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.Map;

/**
 * Named arguments of a channel's own function.
 */
public class OneSDKParam {
    private final Map<String, Object> mParams;

    public OneSDKParam(Map<String, Object> params) {
        mParams = params;
    }
}
