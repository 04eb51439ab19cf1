// Stand-in for the channel SDK's analytics: account tag events.
package com.baidu.platformsdk.analytics;

public class f {

    public static TagEvent c(int id) {
        return TagEvent.create(id);
    }
}
