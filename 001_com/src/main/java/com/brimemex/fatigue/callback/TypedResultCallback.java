package com.brimemex.fatigue.callback;

/**
 * 结果请求回调
 */
public interface TypedResultCallback<T> {
    /**
     * 成功（返回实体对象）
     *
     * @param data 返回的实体
     * @param info 提示信息
     */
    void onResult(T data, String info);

    /**
     * 成功（返回标识）
     *
     * @param code 返回的状态码
     * @param info 提示信息
     */
    void onResult(int code, String info);

    /**
     * 失败
     *
     * @param typeError 错误的类型
     * @param errorInfo 错误的信息
     */
    void onError(int typeError, String errorInfo);
}
