package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * A channel's identification of the device or player; channels without one give none.
 */
public class OneSDKIdentification {
}
