// Stand-in for the channel SDK's analytics: logs the tag events.
package com.baidu.platformsdk.analytics;

import android.content.Context;
import android.util.Log;

public class TagRecorder {

    public static void onTag(Context context, TagEvent event) {
        Log.d("TagRecorder", String.valueOf(event));
    }
}
