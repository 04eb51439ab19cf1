/*
 * Holds the code and msg shared by server replies; they are read-only and default to 0 and null.
 */
package com.brimemex.fatigue.bean;

/**
 * 服务器返回的公共字段
 */
public class BaseResponseCommon {

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
