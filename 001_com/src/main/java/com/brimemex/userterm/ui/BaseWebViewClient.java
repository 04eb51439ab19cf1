/*
 * Gates WebView navigation on network availability: with no network the load is stopped, and
 * otherwise the subclass's shouldOverrideUrl decides. Above API 13 the check runs from
 * shouldOverrideUrlLoading, where a true result cancels the load. On older levels it runs from
 * onPageStarted, where the result is dropped and only stopLoading takes effect.
 */
package com.brimemex.userterm.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.userterm.util.NetworkUtil;

public abstract class BaseWebViewClient extends WebViewClient {
    // 全局监测是否是首次加载
    private boolean firstLoad = true;

    protected BaseWebViewClient() {}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 首次加载且没有网络时，不处理该URL
        if (firstLoad && NetworkUtil.getInstance(view.getContext()).isNetworkAvailable() == false) {
            firstLoad = false;
            return;
        }

        if (!isNewerSdk()) {
            handleUrl(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.v("BaseWebViewClient", "shouldOverrideUrlLoading old");
        return isNewerSdk() ? handleUrl(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.v("BaseWebViewClient", "shouldOverrideUrlLoading new");
        return isNewerSdk() ? handleUrl(view, request.getUrl().toString()) : super.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    private boolean handleUrl(WebView view, String url) {
        boolean load = false;
        if (!NetworkUtil.getInstance(view.getContext()).isNetworkAvailable()) {
            view.stopLoading();
            // Returning true tells WebView not to load the URL.
            load = true;
        } else {
            load = shouldOverrideUrl(view, url);
        }
        return load;
    }

    private boolean isNewerSdk() {
        // True on API 14 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * 有网络时决定是否拦截该URL
     */
    public abstract boolean shouldOverrideUrl(WebView view, String url);
}
