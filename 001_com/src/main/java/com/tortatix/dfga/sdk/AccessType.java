/*
 * Two-valued setting carried in DfgaConfig.accessType, which defaults to MAIN_LAND.
 */
package com.tortatix.dfga.sdk;

/**
 * Where the host app is published: mainland devices identify by OAID, the others by the ad id.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA
}
