// Stand-in for the channel SDK's analytics: pay tag events.
package com.baidu.platformsdk.analytics;

public class TagEventFactory {

    public static TagEvent createPayEvent(int id) {
        return TagEvent.create(id);
    }
}
