package com.brimemex.userterm.net.callback;

/**
 * 请求结果回调
 */
public interface TipIResponseCallback<T> {
    /**
     * 服务器返回成功
     */
    void onSuccess(T data);

    /**
     * 服务器返回错误码
     */
    void onFail(int code, String msg);

    /**
     * 网络或解析错误
     */
    void onError(int code, String msg);
}
