// Stand-in for the channel's game SDK: the answer of one of its calls, a result code, its text and
// the call's data.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
