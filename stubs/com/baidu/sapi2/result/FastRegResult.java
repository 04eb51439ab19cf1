// Stand-in for the channel's account service (sapi2): the answer of a fast registration.
package com.baidu.sapi2.result;

public class FastRegResult {
    private final String resultMsg;

    public FastRegResult(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
