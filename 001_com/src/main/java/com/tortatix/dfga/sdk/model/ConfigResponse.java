/*
 * Holds the code, message and upload config of the answer, with getters only, so only parsing
 * fills it.
 */
package com.tortatix.dfga.sdk.model;

/**
 * Answer of GET /getconfig.
 */
public class ConfigResponse {
    /**
     * Starts at -1, so until a parsed answer sets it the code is never 0.
     */
    private int code = -1;
    private String message;
    private UploadConfig config;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UploadConfig getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "ConfigResponse{code=" + code + ", message='" + message + "', config=" + config + "}";
    }
}
