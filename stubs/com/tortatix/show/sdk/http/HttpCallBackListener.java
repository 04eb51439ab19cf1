// Stand-in for the live-show SDK's request callback type.
package com.tortatix.show.sdk.http;

public interface HttpCallBackListener<T> {
    void success(T data);

    void fail(int statusCode, Throwable error);
}
