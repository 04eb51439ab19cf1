/*
 * One method that takes the reply as a single string.
 */
package com.tortatix.jsbridge;

/**
 * 功 能 : js bridge的回调, 把数据交还给js或native
 */
public interface ResponseCallback {

    void onCallBack(String data);
}
