/*
 * Pairs one DeviceInfo with a list of events; with no getters, its private fields can be reached
 * only by reflection, as when the batch is serialized to JSON.
 */
package com.tortatix.dfga.sdk.model;

import java.util.List;

/**
 * Body of an upload: the device block and the events.
 */
public class EventBatch {
    private final DeviceInfo device;
    private final List<Event> events;

    public EventBatch(DeviceInfo device, List<Event> events) {
        this.device = device;
        this.events = events;
    }
}
