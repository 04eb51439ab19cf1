// Stand-in for the channel's account service (sapi2): the callback of its requests.
package com.baidu.sapi2.callback;

public interface SapiCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);

    void onStart();

    void onFinish();
}
