package com.tortatix.activity.widget;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortatix.activity.manager.ResourceStrings;

/**
 * 功 能 : 网页对话框的内容: 标题栏, 网页与网络错误页
 */
public class Brower extends AbstractBrower {

    public interface OnBrowerListener {
        void onClose();

        void onOpenUrl(String currentUrl);

        void onBackgroundColor(String pageColor);
    }

    private OnBrowerListener listener;

    public Brower(Context context) {
        super(context);
    }

    @Override
    void initFinish() {
        setNavDefault();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress);
            }
        });
    }

    public void setOnBrowerListener(OnBrowerListener listener) {
        this.listener = listener;
    }

    /**
     * Goes back in the page's history; false when there is none to go back to.
     */
    public boolean onBack() {
        return goBack();
    }

    @Override
    public void onNavBack() {
        if (!goBack()) {
            Toast.makeText(getContext(), ResourceStrings.getString(getContext(), "pw_act_web_first_page"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNavForward() {
        goForward();
    }

    @Override
    public void onNavRefresh() {
        goReload();
    }

    @Override
    public void onNavClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onNavOpen() {
        if (listener != null) {
            listener.onOpenUrl(getCurrentUrl());
        }
    }

    @Override
    public void onRetry() {
        loadCorret();
        goReload();
    }

    @Override
    public void onErrorClose() {
        onNavClose();
    }
}
