// Stand-in for the channel SDK's analytics: one tag event, as text.
package com.baidu.platformsdk.analytics;

import com.baidu.platformsdk.pay.result.PayResultStatus;

public class TagEvent {
    private final StringBuilder text;

    private TagEvent(int id) {
        text = new StringBuilder("tag ").append(id);
    }

    public static TagEvent create(int id) {
        return new TagEvent(id);
    }

    public TagEvent withFlag(boolean flag) {
        text.append(" flag=").append(flag);
        return this;
    }

    public TagEvent withPayResult(PayResultStatus status, String message, String id) {
        text.append(" pay=").append(status).append(' ').append(message).append(' ').append(id);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
