/*
 * Receives the data the page sent and answers through the callback it is given.
 */
package com.tortatix.jsbridge;

/**
 * 功 能 : 处理js调用native时注册的handler
 */
public interface RequestHandler {

    void handle(String data, ResponseCallback callback);
}
