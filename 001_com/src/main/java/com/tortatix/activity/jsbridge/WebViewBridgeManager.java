/*
 * Wires a WebView to a bridge. init picks SdkWebviewBridge for a page inside a WebDialog and
 * UnityWebviewBridge otherwise, turns on JavaScript, and installs a WebViewClient that forwards
 * navigation, page and error events to that bridge. The manager holds one bound bridge and its
 * dialog. bind switches only when a different bridge appears, and each switch re-points
 * SdkController at that page's dialog and web view. sendJsonToJs and onActivityResult go to the
 * bound bridge, and both are dropped when nothing is bound.
 */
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
import com.tortatix.activity.widget.AbstractBrower;

/**
 * 功 能 : 网页对话框的js bridge: 开启js, 把网页事件与yy://消息交给bridge. A web view without the
 * SDK's dialog (the game's own) gets the unityweb bridge. One page is bound at a time: the last
 * opened, or the last whose page sent a message or loaded.
 */
public class WebViewBridgeManager {
    /**
     * The bound pair. bind sets both, and release clears both together.
     */
    private BaseWebviewBridge bridge;
    private WebDialog dialog;

    private WebViewBridgeManager() {
    }

    private static class WebViewBridgeManagerHolder {
        private static final WebViewBridgeManager instance = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return WebViewBridgeManagerHolder.instance;
    }

    public void init(WebView webView, ActivityConfig config, final WebDialog dialog) {
        // A null dialog means the web view lives outside the SDK's dialog.
        final BaseWebviewBridge bridge = dialog == null ? new UnityWebviewBridge() : new SdkWebviewBridge();
        bridge.init(webView, config);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Rebinds first, so SdkController already points at this page's dialog and web
                // view while the bridge handles the url.
                bind(bridge, dialog);
                return bridge.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is the older String overload, kept for platforms that call it; it binds the
                // same way.
                bind(bridge, dialog);
                return bridge.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting a load does not rebind; only url handling, page finish and init do.
                bridge.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                bind(bridge, dialog);
                bridge.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                bridge.onReceivedError(view, request, error);
                // Only a main-frame failure swaps the page for the error image, and failed
                // subresources go only to the bridge. The cast requires the dialog's root view to
                // be an AbstractBrower.
                if (request.isForMainFrame() && dialog != null && dialog.getView() != null) {
                    ((AbstractBrower) dialog.getView()).showErrorImage(error.getErrorCode());
                }
            }
        });
        // Binds at once, so the newest page is bound even before it loads anything.
        bind(bridge, dialog);
    }

    private void bind(BaseWebviewBridge bridge, WebDialog dialog) {
        // Compares by identity. Rebinding the same bridge does nothing, so SdkController keeps its
        // handler across messages from one page.
        if (this.bridge != bridge) {
            this.bridge = bridge;
            this.dialog = dialog;
            // init runs before attachWebView and receives the dialog even when it is null, as it
            // is for the game's own web view.
            SdkController.getInstance().init(dialog);
            SdkController.getInstance().attachWebView(bridge.webView);
        }
    }

    public void sendJsonToJs(String json) {
        if (bridge != null) {
            bridge.sendJsonToJs(json);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases only the bound page's dialog; another dialog going away leaves it bound.
     */
    public void release(WebDialog dialog) {
        if (dialog == this.dialog) {
            release();
        }
    }

    /**
     * Ends only the bound bridge. The installed WebViewClient still holds its bridge, so that
     * client's next url or page finish binds it again, because the field is now null.
     */
    public void release() {
        if (bridge != null) {
            bridge.release();
            bridge = null;
            dialog = null;
        }
    }
}
