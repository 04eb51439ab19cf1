/*
 * Contract between SdkController and the object that carries out each page request. Every handle
 * method receives the parsed message and a ResponseCallback for answering the page. The methods
 * that involve the game also receive its OnJsActionListener. The interface is package-private, so
 * only classes in jsaction implement it, and SdkController is the only way in from outside.
 */
package com.tortatix.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.UploadInfo;
import com.tortatix.jsbridge.ResponseCallback;

import java.util.Map;

/**
 * 功 能 : 网页方法的处理
 */
interface JsHandler {

    void onHide();

    void handleOpenOuter(Context context, BaseInfo baseInfo, ResponseCallback callback);

    void handleShare(BaseInfo baseInfo, ResponseCallback callback, ActivitySDK.OnJsActionListener listener);

    void handleAction(BaseInfo baseInfo, ResponseCallback callback, ActivitySDK.OnJsActionListener listener);

    void handleRequest(Context context, String signKey, BaseInfo baseInfo, Map<String, String> headers,
                       ResponseCallback callback);

    void showConsole(View webView);

    void handleLog(BaseInfo baseInfo);

    void handleCustom(BaseInfo baseInfo, ResponseCallback callback, ActivitySDK.OnJsActionListener listener);

    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handlePickImage(Context context, UploadInfo uploadInfo, ResponseCallback callback);

    void handleUploadImage(Context context, UploadInfo uploadInfo, ResponseCallback callback);
}
