package com.brimemex.onesdk.onesdkcore;

/**
 * Marker for the SDK's public classes, whose names must survive code shrinking.
 */
public interface IProguard {
}
