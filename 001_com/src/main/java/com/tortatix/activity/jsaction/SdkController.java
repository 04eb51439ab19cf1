/*
 * Routes every page request to one JsHandler. init replaces that handler with a new ImageJsHandler
 * for the given dialog, and attachWebView supplies the context used by ajax.
 * WebViewBridgeManager.bind calls init and then attachWebView whenever it switches pages, so both
 * normally describe the bound page. Every routing method dereferences handler, so a call before
 * init or after release throws a NullPointerException. ajax also needs a web view to be attached.
 */
package com.tortatix.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.models.UploadInfo;
import com.tortatix.activity.web.WebDialog;
import com.tortatix.jsbridge.ResponseCallback;

import java.util.Map;

/**
 * 功 能 : 网页方法的统一入口, 交给当前网页对话框的handler处理
 */
public class SdkController {
    /**
     * Null before init and null again after release.
     */
    private JsHandler handler;
    /**
     * Used only for its context in ajax; showConsole is given its own web view.
     */
    private WebView webView;

    private SdkController() {
    }

    private static class SdkControllerHolder {
        private static final SdkController instance = new SdkController();
    }

    public static SdkController getInstance() {
        return SdkControllerHolder.instance;
    }

    /**
     * The dialog whose page the messages come from.
     */
    public void init(WebDialog dialog) {
        // Replaces any earlier handler, so later messages go to this dialog.
        handler = new ImageJsHandler(dialog);
    }

    public void attachWebView(WebView webView) {
        this.webView = webView;
    }

    public void ajax(String signValue, AjaxInfo info, Map<String, String> headers, ResponseCallback callback) {
        // The request runs with the attached web view's context, not one supplied by the caller.
        handler.handleRequest(webView.getContext(), signValue, info, headers, callback);
    }

    public void close() {
        handler.onHide();
    }

    public void safariOpen(Context context, BaseInfo info, ResponseCallback callback) {
        handler.handleOpenOuter(context, info, callback);
    }

    public void share(ShareInfo info, ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        handler.handleShare(info, callback, listener);
    }

    public void getUserMes(BaseInfo info, ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        handler.handleAction(info, callback, listener);
    }

    public void uploadImg(Context context, BaseInfo info, ResponseCallback callback) {
        // Both image calls wrap the incoming message in a new UploadInfo before handing it on.
        handler.handleUploadImage(context, new UploadInfo(info), callback);
    }

    public void imgPicker(Context context, BaseInfo info, ResponseCallback callback) {
        handler.handlePickImage(context, new UploadInfo(info), callback);
    }

    public void custom(CustomInfo info, ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        handler.handleCustom(info, callback, listener);
    }

    public void log(LogInfo info) {
        handler.handleLog(info);
    }

    public void showConsole(WebView webView) {
        handler.showConsole(webView);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A second call is harmless. The null check skips the handler, and the web view is cleared
     * either way.
     */
    public void release() {
        if (handler != null) {
            handler.release();
            handler = null;
        }
        webView = null;
    }
}
