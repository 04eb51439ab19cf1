/*
 * Models one analytics event as both an ORMLite row in table event and a Gson payload. Fields with
 * @Expose are written under short @SerializedName keys. The @Internal fields, such as id,
 * priority, eventUrl, sourceType, ref5 to ref9 and ext, have no @Expose, so a Gson instance that
 * keeps only exposed fields leaves them out. Setters return this, so an event is built by
 * chaining, and getKey, reached through EventInfo, joins eventKey or eventUrl with taskId. Several
 * columns start at Constant.DefaultValue.NULL or "1", so a row holds a value even for fields the
 * caller never set.
 */
package com.tortatix.dfga.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortatix.dfga.sdk.annotation.Internal;
import com.tortatix.dfga.sdk.utils.Constant;

import java.util.Objects;

/**
 * Each columnName is the stored schema: renaming one makes ORMLite look for a different column, so
 * rows written under the old name no longer map to this field.
 */
@DatabaseTable(tableName = "event")
public final class Event implements EventInfo {

    /**
     * ORMLite fills this in on insert, so it stays 0 until the row is saved. equals and hashCode
     * include it, so an event held in a hash-based collection across the insert can no longer be
     * found there.
     */
    @Internal
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * The Java name, the JSON key "aid" and the column appId are three separate names tied
     * together only by these annotations, and the same holds for every field below.
     */
    @Expose
    @SerializedName("aid")
    @DatabaseField(columnName = "appId")
    private String appId;

    /**
     * Starts at Constant.DefaultValue.NULL rather than null, so an event that never calls
     * setBattery still stores and sends that default; setBattery(null) replaces it with a real
     * null.
     */
    @Expose
    @SerializedName("batt")
    @DatabaseField(columnName = "battery")
    private String battery = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("chn")
    @DatabaseField(columnName = "channel")
    private String channel;

    @Expose
    @SerializedName("hint")
    @DatabaseField(columnName = "hint")
    private String hint;

    @Expose
    @SerializedName("k")
    @DatabaseField(columnName = "eventKey")
    private String eventKey;

    /**
     * Defaults the same way as battery; nothing here checks the format of the text.
     */
    @Expose
    @SerializedName("loc")
    @DatabaseField(columnName = "location")
    private String location = Constant.DefaultValue.NULL;

    /**
     * Unlike battery and location, netw has no initial value, so it stays null until setNetw is
     * called.
     */
    @Expose
    @SerializedName("netw")
    @DatabaseField(columnName = "netw")
    private String netw;

    /**
     * Has no default, so it stays null until setSessionId is called; it takes part in equals, so
     * two events from different sessions are never equal.
     */
    @Expose
    @SerializedName("snid")
    @DatabaseField(columnName = "sessionId")
    private String sessionId;

    /**
     * Read through getTaskId by getKey, equals and hashCode, but printed raw by toString, so
     * "null" in the log can stand beside a key built with the default.
     */
    @Expose
    @SerializedName("tid")
    @DatabaseField(columnName = "taskId")
    private String taskId;

    @Expose
    @SerializedName("tvn")
    @DatabaseField(columnName = "taskVersion")
    private String taskVersion;

    /**
     * Kept as text; nothing in this class parses or orders it, so its format is whatever
     * setTimestamp was given.
     */
    @Expose
    @SerializedName("ts")
    @DatabaseField(columnName = "timestamp")
    private String timestamp;

    @Expose
    @SerializedName("to")
    @DatabaseField(columnName = "token")
    private String token;

    /**
     * The default "1" takes the eventKey branch of getKey; only "2" switches to eventUrl.
     */
    @Expose
    @SerializedName("typ")
    @DatabaseField(columnName = "type")
    private String type = "1";

    /**
     * Stored as a string like the other numeric-looking fields, so "10" and "010" are different
     * values for equals.
     */
    @Expose
    @SerializedName("vc")
    @DatabaseField(columnName = "versionCode")
    private String versionCode = Constant.DefaultValue.NULL;

    /**
     * The Java name, the JSON key "oaid" and the column "oneappid" all differ, so searching for
     * one of them will not find the others.
     */
    @Expose
    @SerializedName("oaid")
    @DatabaseField(columnName = "oneappid")
    private String oneAppId = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("we")
    @DatabaseField(columnName = "writeEvent")
    private String writeEvent = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("plat")
    @DatabaseField(columnName = "platform")
    private String platform = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("med")
    @DatabaseField(columnName = "mediaId")
    private String mediaId = Constant.DefaultValue.NULL;

    /**
     * setPriority is its only writer and there is no getter, so inside this class only equals,
     * hashCode and toString read it.
     */
    @Internal
    @DatabaseField(columnName = "ref0")
    private String priority;

    /**
     * Stored in ref1 and used by getKey only when type is "2"; toString leaves it out.
     */
    @Internal
    @DatabaseField(columnName = "ref1")
    private String eventUrl;

    /**
     * getSourceType falls back to "1" when this is null or empty, but equals and hashCode compare
     * the raw field.
     */
    @Internal
    @DatabaseField(columnName = "ref2")
    private String sourceType = String.valueOf(1);

    /**
     * Sent under "cid" but stored in the generic column ref3, just as eid below is stored in ref4.
     */
    @Expose
    @SerializedName("cid")
    @DatabaseField(columnName = "ref3")
    private String cid;

    @Expose
    @SerializedName("eid")
    @DatabaseField(columnName = "ref4")
    private String eid;

    /**
     * ref5 to ref9 have no accessors here, so they keep whatever ORMLite loads from the row and
     * affect only equals and hashCode.
     */
    @Internal
    @DatabaseField(columnName = "ref5")
    private String reservedField5;

    @Internal
    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    @Internal
    @DatabaseField(columnName = "ref7")
    private String reservedField7;

    @Internal
    @DatabaseField(columnName = "ref8")
    private String reservedField8;

    @Internal
    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    @Internal
    @DatabaseField(columnName = "ext")
    private String ext;

    /**
     * Returns 0 until ORMLite has inserted the row, so unsaved events all share that id and differ
     * only by their other fields.
     */
    public int getId() {
        return id;
    }

    /**
     * Stored as text, so 2 becomes "2" in ref0.
     */
    public Event setPriority(int priority) {
        this.priority = String.valueOf(priority);
        return this;
    }

    /**
     * Like every setter here, it stores the argument without checks and returns this, so calls
     * chain, as in new Event().setAppId(a).setEventKey(k).
     */
    public Event setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Event setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    /**
     * The raw key as set, without the taskId suffix that getKey appends.
     */
    @Override
    public String getEventKey() {
        return this.eventKey;
    }

    public Event setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public Event setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public Event setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null, so equals(null) is false; Event is final, so no
        // subclass can take part.
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event event = (Event) o;
        // This compares getTaskId(), which maps null and empty to the same default, so two events
        // differing only in a null versus "" taskId are equal. sourceType is compared raw. Any
        // field added to the class must go here and into hashCode alike.
        return getId() == event.getId() &&
                Objects.equals(getAppId(), event.getAppId()) &&
                Objects.equals(getBattery(), event.getBattery()) &&
                Objects.equals(getChannel(), event.getChannel()) &&
                Objects.equals(getHint(), event.getHint()) &&
                Objects.equals(getEventKey(), event.getEventKey()) &&
                Objects.equals(getLocation(), event.getLocation()) &&
                Objects.equals(getNetw(), event.getNetw()) &&
                Objects.equals(getSessionId(), event.getSessionId()) &&
                Objects.equals(getTaskId(), event.getTaskId()) &&
                Objects.equals(getTaskVersion(), event.getTaskVersion()) &&
                Objects.equals(getTimestamp(), event.getTimestamp()) &&
                Objects.equals(getToken(), event.getToken()) &&
                Objects.equals(getType(), event.getType()) &&
                Objects.equals(getVersionCode(), event.getVersionCode()) &&
                Objects.equals(getOneAppId(), event.getOneAppId()) &&
                Objects.equals(getWriteEvent(), event.getWriteEvent()) &&
                Objects.equals(getPlatform(), event.getPlatform()) &&
                Objects.equals(getMediaId(), event.getMediaId()) &&
                Objects.equals(priority, event.priority) &&
                Objects.equals(eventUrl, event.eventUrl) &&
                Objects.equals(sourceType, event.sourceType) &&
                Objects.equals(cid, event.cid) &&
                Objects.equals(eid, event.eid) &&
                Objects.equals(reservedField5, event.reservedField5) &&
                Objects.equals(reservedField6, event.reservedField6) &&
                Objects.equals(reservedField7, event.reservedField7) &&
                Objects.equals(reservedField8, event.reservedField8) &&
                Objects.equals(reservedField9, event.reservedField9) &&
                Objects.equals(ext, event.ext);
    }

    public Event setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public Event setNetw(String netw) {
        this.netw = netw;
        return this;
    }

    // Type "2" keys on the event URL, every other type on the event key
    @Override
    public String getKey() {
        // Built fresh on each call from the current fields, so changing type, eventKey, eventUrl
        // or taskId changes the key of an event that is already in use.
        String key;
        // A String switch throws NullPointerException on null, so type must not be set to null
        // before this is called. Only the exact string "2" selects the URL; anything else,
        // including the default "1", uses eventKey.
        switch (getType()) {
            case "2":
                // Plain concatenation with no separator: eventKey "login" with taskId "7" gives
                // "login7", and a null part shows up as "null".
                key = getEventUrl() + getTaskId();
                break;
            case "1":
            default:
                key = getEventKey() + getTaskId();
                break;
        }
        return key;
    }

    public Event setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public String getType() {
        // Returned as stored, with no fallback like the one getTaskId has.
        return type;
    }

    @Override
    public int hashCode() {
        // This must take the same fields as equals. Every field is mutable, so changing any of
        // them changes the hash.
        return Objects.hash(getId(), getAppId(), getBattery(), getChannel(), getHint(), getEventKey(), getLocation(), getNetw(), getSessionId(), getTaskId(), getTaskVersion(), getTimestamp(), getToken(), getType(), getVersionCode(), getOneAppId(), getWriteEvent(), getPlatform(), getMediaId(), priority, eventUrl, sourceType, cid, eid, reservedField5, reservedField6, reservedField7, reservedField8, reservedField9, ext);
    }

    /**
     * Null or empty is stored as given; it is swapped for Constant.DefaultValue.NULL only when
     * getTaskId reads it.
     */
    public Event setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public Event setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Event setTimestamp(String ts) {
        this.timestamp = ts;
        return this;
    }

    public String getNetw() {
        return netw;
    }

    public Event setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }

    public String getTaskId() {
        // Null and empty both come back as Constant.DefaultValue.NULL, which is what getKey and
        // equals see. toString prints the raw field.
        return TextUtils.isEmpty(taskId) ? Constant.DefaultValue.NULL : taskId;
    }

    public Event setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public Event setOneAppId(String oneAppId) {
        this.oneAppId = oneAppId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Event setWriteEvent(String writeEvent) {
        this.writeEvent = writeEvent;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Event setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getOneAppId() {
        return oneAppId;
    }

    public Event setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public String getWriteEvent() {
        return writeEvent;
    }

    /**
     * With type "2", eventUrl "/a" and taskId "7", getKey returns "/a7"; with taskId unset it
     * returns "/a" followed by Constant.DefaultValue.NULL.
     */
    public Event setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public Event setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String toString() {
        // This leaves out eventUrl and ref5 to ref9, and prints taskId and sourceType as stored
        // rather than through their getters.
        return "Event{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", battery='" + battery + '\'' +
                ", channel='" + channel + '\'' +
                ", hint='" + hint + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", location='" + location + '\'' +
                ", netw='" + netw + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskVersion='" + taskVersion + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", oneAppId='" + oneAppId + '\'' +
                ", writeEvent='" + writeEvent + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", priority='" + priority + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    public Event setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public Event setEid(String eid) {
        this.eid = eid;
        return this;
    }

    public String getSourceType() {
        // After setSourceType("") this returns "1", the same as a new event, while equals still
        // tells the two apart.
        return TextUtils.isEmpty(sourceType) ? String.valueOf(1) : sourceType;
    }
}
