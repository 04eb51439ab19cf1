/*
 * Holds one event read by Gson from the JSON keys data, ts, key and priorityLevel, and turns its
 * priority text into a number from 1 to 3.
 */
package com.tortatix.dfga.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class H5EventData {
    /**
     * These final fields are set from literals, so they count as constants and can serve as case
     * labels in getPriorityLevel.
     */
    final String highPriority = "high";
    final String middlePriority = "middle";
    final String lowPriority = "low";
    final String reservePriority = "reserve";
    @Expose
    @SerializedName("data")
    private HashMap<String, String> eventData;
    @Expose
    @SerializedName("ts")
    private long timestamp;
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("priorityLevel")
    private String priorityLevel;

    public HashMap<String, String> getEventData() {
        return eventData;
    }

    public int getPriorityLevel() {
        int mPriority = 2;//默认为P2事件
        // The guard is needed because a switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(priorityLevel)) {
            // For example, "reserve" gives 1 and "low" gives 3, while an unknown text such as
            // "urgent" matches no case and keeps 2.
            switch (priorityLevel) {
                case middlePriority:
                    //默认为P2事件
                    break;
                case highPriority:
                case reservePriority:
                    mPriority = 1;
                    break;
                case lowPriority:
                    mPriority = 3;
                    break;
            }
        }
        return mPriority;
    }

    @Override
    public String toString() {
        return "H5EventData{" +
                "mEventData=" + eventData +
                ", mTimeStamp=" + timestamp +
                ", mKey='" + key + '\'' +
                ", mPriority='" + priorityLevel + '\'' +
                '}';
    }
}
