/*
 * code starts at -1, so a response whose JSON lacks code never reads as 0; message has no getter
 * and appears only in toString.
 */
package com.tortatix.dfga.sdk.model;

/**
 * Answer of the collection server to an upload; code 0 means accepted.
 */
public class UploadResponse {
    private int code = -1;
    private String message;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UploadResponse{code=" + code + ", message='" + message + "'}";
    }
}
