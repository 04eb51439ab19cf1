/*
 * A common view of Event and EventData, so a caller can handle both row types through one type.
 */
package com.tortatix.dfga.sdk.model;

/**
 * A stored event that can be sent on its own (DfgaManager.report).
 */
public interface EventInfo {
    String getEventKey();

    String getKey();

    String getType();

    String getTimestamp();
}
