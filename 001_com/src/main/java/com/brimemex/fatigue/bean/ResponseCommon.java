/*
 * Adds requestIp, timerClose and a parsed result to the shared code and msg; these are read-only,
 * so result stays null when the reply lacks one.
 */
package com.brimemex.fatigue.bean;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 防沉迷接口的返回
 */
public class ResponseCommon extends BaseResponseCommon {

    private String requestIp;

    private int timerClose;

    private FatigueManageBaseInfo result;

    public String getRequestIp() {
        return requestIp;
    }

    public int getTimerClose() {
        return timerClose;
    }

    public FatigueManageBaseInfo getResult() {
        return result;
    }
}
