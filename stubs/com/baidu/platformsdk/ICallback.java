// Stand-in for the channel's game SDK (sign-in and billing service): the callback its actions
// answer through. Code 0 is success.
package com.baidu.platformsdk;

public interface ICallback<T> {
    void onCallback(int code, String message, T data);
}
