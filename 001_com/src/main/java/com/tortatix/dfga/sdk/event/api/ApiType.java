/*
 * Two bare constants, one per service, with no fields or behavior.
 */
package com.tortatix.dfga.sdk.event.api;

/**
 * The services of the client log host used by the app SDK type.
 */
public enum ApiType {
    INIT,
    UPLOAD
}
