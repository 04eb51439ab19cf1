/*
 * An asynchronous request reports either its result or the throwable that ended it.
 */
package com.tortatix.dfga.sdk.event;

/**
 * Answer of an asynchronous request, delivered on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
