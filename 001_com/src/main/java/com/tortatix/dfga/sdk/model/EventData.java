/*
 * A stored row for an event whose whole payload is kept as one string in column content, with type
 * defaulting to "5" and sourceType to "1". Unlike Event, getKey returns eventKey alone with no
 * taskId appended. There are no setters, so the fields are filled only by ORMLite when it reads a
 * row.
 */
package com.tortatix.dfga.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Event of the app SDK type (row type "5"): its content is the JSON of one event map, sent as it
 * is to /upload/save.
 */
@DatabaseTable(tableName = "event_data")
public class EventData implements EventInfo {

    /**
     * A long, unlike the int id of Event.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;

    @DatabaseField(columnName = "type")
    private String type = "5";

    @DatabaseField(columnName = "eventKey")
    private String eventKey;

    @DatabaseField(columnName = "timestamp")
    private String timestamp;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "sourceType")
    private String sourceType = String.valueOf(1);

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getSourceType() {
        return sourceType;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    @Override
    public String getKey() {
        return eventKey;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }
}
