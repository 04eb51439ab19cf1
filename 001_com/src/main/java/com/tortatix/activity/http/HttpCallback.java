/*
 * For each HttpRequest.execute, exactly one of onSuccess or onFailure is called.
 */
package com.tortatix.activity.http;

/**
 * 功 能 : 网络请求回调, 在主线程调用
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable e);
}
