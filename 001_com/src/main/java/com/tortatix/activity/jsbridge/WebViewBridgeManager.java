package com.tortatix.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.jsaction.SdkController;
import com.tortatix.activity.web.WebDialog;

/**
 * 功 能 : 网页对话框的js bridge: 开启js, 把网页事件与yy://消息交给bridge
 */
public class WebViewBridgeManager {
    private BaseWebviewBridge bridge;

    private WebViewBridgeManager() {
    }

    private static class WebViewBridgeManagerHolder {
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return WebViewBridgeManagerHolder.instance;
    }

    public void init(WebView webView, ActivityConfig config, WebDialog dialog) {
        final BaseWebviewBridge bridge = new SdkWebviewBridge();
        this.bridge = bridge;
        bridge.init(webView, config);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return bridge.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return bridge.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                bridge.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                bridge.onPageFinished2(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                bridge.onReceivedError(view, request, error);
            }
        });
        SdkController.getInstance().init(dialog);
        SdkController.getInstance().attachWebView(webView);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (bridge != null) {
            bridge.release2();
            bridge = null;
        }
    }
}
