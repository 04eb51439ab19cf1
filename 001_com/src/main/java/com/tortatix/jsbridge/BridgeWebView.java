/*
 * A WebView created from code with a Context; it overrides nothing and adds no behavior of its
 * own.
 */
package com.tortatix.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * 功 能 : 承载js bridge的WebView, WebViewBridgeManager为它开启js并安装WebViewClient
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }
}
