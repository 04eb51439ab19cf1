/*
 * Base for one-shot HTTP requests. It holds the URL, app key and expected response type, and sends
 * the subclass's parameters through a RequestSender created in the constructor. execute sends the
 * request, and the success or error listener passes the result to the subclass's onSuccess or
 * onError and then calls hideLoading, which stops the sender. Subclasses supply their parameters
 * through getRequestCommon, which is read only at send time.
 */
package com.brimemex.fatigue.request2;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.request.ErrorCodeMapper;
import com.brimemex.fatigue.request.RequestSender;
import com.brimemex.fatigue.util.Logger;

public abstract class BaseRequest<T> {

    private static final String LOG_TAG = BaseRequest.class.getSimpleName();

    private String url;

    private String appKey;

    /**
     * Protected so subclasses can replace it with another sender after construction; hideLoading
     * and showLoading act on whichever sender is current.
     */
    protected RequestSender httpClient;

    private Class<T> responseClass;

    public BaseRequest(Context context, String appKey, String url, Class<T> responseClass) {

        this.appKey = appKey;
        this.url = url;
        this.responseClass = responseClass;

        httpClient = new RequestSender(context);
    }

    /**
     * 发送请求
     */
    private void sendRequest() {

        // getRequestCommon is called here rather than in the constructor, so a subclass may assign
        // its parameters after calling super.
        httpClient.send(url, getRequestCommon(), appKey, responseClass,

                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        onSuccess(response);
                        hideLoading();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        //打印错误信息
                        if (volleyError != null) {
                            // networkResponse is missing when no HTTP reply was received, so the
                            // status code is logged only when there is one.
                            if (volleyError.networkResponse != null) {
                                Logger.debug(LOG_TAG, "statusCode = " + volleyError.networkResponse.statusCode);
                            }
                            Logger.debug(LOG_TAG, "volleyErrorCode = " + ErrorCodeMapper.toErrorCode(volleyError)
                                    + ", volleyError = " + volleyError.getMessage());
                        }

                        // In both the success path and the error path, the subclass callback runs
                        // before the sender is stopped.
                        onError(volleyError);
                        hideLoading();
                    }
                }

        );
    }

    /**
     * 执行请求
     * */
    public void execute() {
        sendRequest();
    }

    /**
     * 取消loading的情况有两种：1.收到response、2.请求出错
     */
    void hideLoading() {
        if (null != httpClient) {
            httpClient.stop();
        }
    }

    /**
     * 正在等待服务器结果
     */
    void showLoading() {
        // Counterpart of hideLoading: it starts the current sender if one exists.
        if (null != httpClient) {
            httpClient.start();
        }
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(VolleyError error);

    public abstract RequestCommon getRequestCommon();

}
