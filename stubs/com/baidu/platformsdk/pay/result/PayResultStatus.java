// Stand-in for the channel SDK's billing: a pay's outcome, with its result code.
package com.baidu.platformsdk.pay.result;

public enum PayResultStatus {
    success(0), submit(1), fail(2), cancel(3);

    public final int code;

    PayResultStatus(int code) {
        this.code = code;
    }
}
