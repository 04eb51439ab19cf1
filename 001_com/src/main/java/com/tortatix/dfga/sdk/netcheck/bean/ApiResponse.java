/*
 * A generic envelope whose data type comes from the caller's type parameter; code starts at -1, so
 * a body without a code field never looks like success.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

import com.google.gson.annotations.Expose;

/**
 * Every answer of the network-check API (json.ApiClient): code 0 on success, and the data asked
 * for.
 */
public class ApiResponse<T> {

    @Expose
    private int code = -1;
    @Expose
    private String message;
    @Expose
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
