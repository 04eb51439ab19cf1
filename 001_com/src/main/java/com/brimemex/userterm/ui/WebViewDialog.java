/*
 * Shows a single URL in a dialog built from a WebView, a title line, a progress bar and a
 * network-error panel with a retry button. setUrl must run before the dialog is first shown,
 * because onCreate builds the views and loads that URL once. The client installed in initWebView
 * swaps between the page and the error panel: a page start shows the page, and a failing load
 * shows the panel and may report the dialog's URL. The chrome client feeds the title and the
 * progress. Back controls walk the history and dismiss the dialog when none is left.
 */
package com.brimemex.userterm.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.userterm.UserTermReporter;
import com.brimemex.userterm.util.NetworkUtil;

public class WebViewDialog extends Dialog {

    /**
     * Kept so that, before dismissing, DeviceInfo.isActivityValid can check the context given at
     * construction.
     */
    private Context context;
    WebView webView;
    private WebViewControlLayout controlLayout;
    private ProgressBar progressBar;


    // 出错界面的相关布局
    View errorLayout;
    private TextView titleView;
    private TextView goBackView;
    private TextView errorTipView;
    private Button retryButton;

    String url;
    /**
     * Defaults to true, so errors are reported unless setUrl passes false.
     */
    boolean reportErrorEnabled = true;

    public WebViewDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        initListeners();
    }

    private void initViews() {
        // Inflated without a parent; setContentView below attaches it to the window. Views are
        // found by resource names that ResourceUtil resolves at run time.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getResourceId(getContext(), "lib_tip_fragment_webview", "layout"), null);
        webView = ((WebView) view.findViewById(ResourceUtil.getResourceId(getContext(), "lib_tip_webview", "id")));
        controlLayout = (WebViewControlLayout) view.findViewById(ResourceUtil.getResourceId(getContext(), "lib_tip_webview_control", "id"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getResourceId(getContext(), "lib_tip_webview_progressbar", "id"));

        errorLayout = view.findViewById(ResourceUtil.getResourceId(getContext(), "Lib_tip_net_error_layout", "id"));
        titleView = (TextView) view.findViewById(ResourceUtil.getResourceId(getContext(), "lib_tip_webview_title", "id"));
        goBackView = (TextView) view.findViewById(ResourceUtil.getResourceId(getContext(), "lib_tip_webview_goback", "id"));
        errorTipView = (TextView) view.findViewById(ResourceUtil.getResourceId(getContext(), "Lib_tip_net_error_tip", "id"));
        retryButton = (Button) view.findViewById(ResourceUtil.getResourceId(getContext(), "Lib_tip_net_error_try_again", "id"));

        errorTipView.setText(ResourceUtil.getString(getContext(), "Lib_tip_net_error_tip"));
        retryButton.setText(ResourceUtil.getString(getContext(), "Lib_tip_net_error_try_again"));

        // The control bar stays hidden, yet it still gets listeners in initListeners and
        // refresh-state updates from the client.
        controlLayout.setVisibility(View.GONE);

        // The clients are installed and the view is set before loadUrl, so the callbacks for the
        // first page already reach them.
        initWebView();
        setContentView(view);
        // Uses whatever setUrl stored before the first show; a later setUrl call does not reload
        // the page.
        webView.loadUrl(url);
    }

    /**
     * 初始化webview
     */
    private void initWebView() {

        // 设置webview参数
        webView.getSettings().setJavaScriptEnabled(true);
        // Pins page text at 100 percent zoom.
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new DialogWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                return false;//不拦截任何URL
            }

            @Override
            protected void showErrorPage() {
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                if (reportErrorEnabled) {
                    UserTermReporter.INSTANCE.reportSubpageError(getContext(), url);
                }
            }
        });

        webView.setWebChromeClient(new DialogChromeClient());

    }

    /**
     * 初始化到控制相关的监听器
     */
    private void initListeners() {

        // With no history left, the dialog is dismissed, unless DeviceInfo.isActivityValid rejects
        // the context, in which case the press is only logged.
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if(!DeviceInfo.isActivityValid("WebViewDialog",context)) {
                        Logger.error("WebViewDialog","initListener mReturnText context not invalid!!!");
                        return;
                    }
                    dismiss();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });

        // Same rule as the title back button.
        controlLayout.setGoBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if(!DeviceInfo.isActivityValid("WebViewDialog",context)) {
                        Logger.error("WebViewDialog","initListener mControlLayout context not invalid!!!");
                        return;
                    }
                    dismiss();
                }
            }
        });

        controlLayout.setGoForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there is no forward history.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

    }

    /**
     * 加载出错的界面的重新加载页面
     */
    private void reloadPage() {
        // Shows the page before reloading. The synchronous network check below switches back to
        // the error panel at once when offline, and later client callbacks can still change it
        // again.
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.reload();
        if (NetworkUtil.getInstance(getContext()).isNetworkAvailable() == false) {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // On first show, super.show runs onCreate, so the window and views exist before they are
        // sized below.
        super.show();
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            lp.copyFrom(dialogWindow.getAttributes());
            // 根据方向决定窗口的大小
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = ResourceUtil.dpToPx(this.getContext(), 540);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = ResourceUtil.dpToPx(this.getContext(), 540);
            }
            dialogWindow.setAttributes(lp);
            // Hides the status bar while the dialog is shown.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setWindowAnimations(ResourceUtil.getResourceId(getContext(), "LibTipDialog_NoAnimationDialog", "style"));
        }
    }

    /**
     * Must be called before the first show. Passing false for reportErrorEnabled stops
     * showErrorPage from reporting the URL.
     */
    public void setUrl(String url, boolean reportErrorEnabled) {
        this.url = url;
        this.reportErrorEnabled = reportErrorEnabled;
    }

    /**
     * Base client for this dialog that maps page start, page finish and load errors to the
     * progress bar, refresh state, error panel and page visibility. showErrorPage is the hook that
     * subclasses override.
     */
    protected abstract class DialogWebViewClient extends BaseWebViewClient {

        // 在androidM之前没有回调onReceivedHttpError方法，
        private boolean hasError = false;

        DialogWebViewClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("WebViewDialog", "onPageStarted: " + url);
            // The progress bar is changed only when the control bar was found, both here and in
            // onPageFinished.
            if (controlLayout != null) {
                controlLayout.setRefreshImageViewState(true);
                progressBar.setVisibility(View.VISIBLE);
            }
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("WebViewDialog", "onPageFinished: " + url);
            if (controlLayout != null) {
                controlLayout.setRefreshImageViewState(false);
                progressBar.setVisibility(View.GONE);
            }
            // A finished load restores the page only if no error has been seen, so a failed load's
            // panel stays visible when its page finishes.
            if (!hasError) {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On M and later the request-based overload handles errors, so this one acts only on
            // older levels.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showErrorPage();
                hasError = true;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload also fires for subresources such as images; only the page itself
            // failing shows the error page.
            if (request.isForMainFrame()) {
                showErrorPage();
                hasError = true;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            //  忽略子资源请求网站图标的错误
            if (request.isForMainFrame() || !request.getUrl().getPath().endsWith("/favicon.ico")) {
                showErrorPage();
            }
            hasError = true;
        }

        /**
         * Default reaction to an error; the dialog's anonymous client overrides it and also
         * reports.
         */
        protected void showErrorPage() {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

    }

    /**
     * Mirrors the page title into the title view and passes WebView's 0 to 100 load progress to
     * the progress bar.
     */
    final protected class DialogChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debug("GameWebviewFragment", "TITLE=" + title);
            titleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    }

}
