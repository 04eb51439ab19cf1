package com.tortatix.dfga.sdk.utils;

/**
 * Marks classes whose names are kept.
 */
public interface IProguard {
}
