// Stand-in for the channel SDK's analytics: logs the records.
package com.baidu.platformsdk.analytics;

import android.util.Log;

import java.util.Hashtable;

public class BiRecorder {

    public static void record(String name, Hashtable<String, String> values) {
        Log.d("BiRecorder", name + " " + values);
    }
}
