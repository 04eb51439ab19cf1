/*
 * Shows a URL in the shared web dialog, driven by an ActivityConfig that callers pass to setConfig
 * before the view is created. The config is saved in and restored from instance state when the
 * fragment is recreated. When the view is created with a config, configureWebView tags the user
 * agent and applies zoom, cache, DOM storage and mixed-content settings. It also sizes and places
 * the window, routes browser callbacks back to the dialog and binds the shared JavaScript bridge.
 * onActivityCreated loads the URL only if it passes the configured domain check; otherwise it
 * shows a tip and closes. close notifies the config's close listener, closes the browser and
 * dismisses shortly after.
 */
package com.tortatix.activity.web;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.util.DebugTokenReader;
import com.tortatix.activity.util.UrlUtils;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.DebugManager;
import com.tortatix.activity.manager.ResourceStrings;
import com.tortatix.activity.manager.ScreenMetrics;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.widget.Brower;

public class WebDialog extends BaseWebDialog {
    /**
     * Read from the arguments in onCreate. It is also the fallback target when the page asks to
     * open an empty URL.
     */
    private String url;

    /**
     * Must be set before onCreateView for the web view to be configured, and before
     * onActivityCreated, which reads its domain list.
     */
    private ActivityConfig config;

    public static WebDialog newInstance(String url) {
        WebDialog dialog = new WebDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Appends tab-separated name/value pairs to the existing agent. For a source of UA the result
     * is UA, a tab, sdkname/activitysdk, a tab, sdkversion/1.5.1, and so on. The last three values
     * are the app version, package name and OS version from DebugTokenReader.
     */
    private String buildUserAgent(String source) {
        StringBuilder builder = new StringBuilder(source);
        builder.append("\t");
        builder.append("sdkname").append("/").append("activitysdk");
        builder.append("\t");
        builder.append("sdkversion").append("/").append("1.5.1");
        builder.append("\t");
        builder.append("os").append("/").append("2");
        builder.append("\t");
        builder.append("appversion").append("/").append(DebugTokenReader.getAppVersion(getActivity()));
        builder.append("\t");
        builder.append("packagename").append("/").append(DebugTokenReader.getPackageName(getActivity()));
        builder.append("\t");
        builder.append("osversion").append("/").append(DebugTokenReader.getOsVersion());
        return builder.toString();
    }

    private void configureWebView() {
        // The stock agent is extended rather than replaced, so the web view's own identification
        // stays at the front.
        String source = browser.getWebView().getSettings().getUserAgentString();
        String agent = buildUserAgent(source);
        browser.getWebView().getSettings().setUserAgentString(agent);
        browser.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
        browser.getWebView().getSettings().setDisplayZoomControls(false);
        browser.getWebView().getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load go to the network.
        browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (config.mIsSupportDomStorage) {
            browser.getWebView().getSettings().setDomStorageEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            browser.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        PLog.d("(%d, %d), %d x %d, bgColor = %d, bgImg = %d", config.mX, config.mY, config.mWidth, config.mHeight, config.mBgColor, config.mBgImage);
        int deviceWidth = ScreenMetrics.getInstance().getWidth();
        int deviceHeight = ScreenMetrics.getInstance().getHeight();

        // Computes the right and bottom edges of the configured area in pixels to compare with the
        // screen size. For example, mX 20 and mWidth 300 give dpToPx(320). If that reaches the
        // screen width, the dialog keeps its default size and position.
        int x = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mX + config.mWidth);
        int y = ScreenMetrics.getInstance().dpToPx(getActivity(), config.mY + config.mHeight);
        if (x >= deviceWidth || y >= deviceHeight) {
            //activity width + x超出屏幕 或则 activity height + y超出屏幕，按全屏时处理
        } else {
            // Sizes are passed in dp. setDialogPosition and setDialogSize ignore a zero, so an mX
            // of 0 keeps the default position even though the size is applied.
            browser.setWebSize(config.mWidth, config.mHeight);
            setDialogPosition(config.mX, config.mY);
            setDialogSize(config.mWidth, config.mHeight);
        }

        browser.setOnBrowerListener(new Brower.OnBrowerListener() {
            @Override
            public void onClose() {
                WebDialog.this.close();
            }

            @Override
            public void onOpenUrl(String currentUrl) {
                // An empty request opens the dialog's own URL outside the app.
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = WebDialog.this.url;
                }
                PLog.d("currentUrl = " + currentUrl);
                WebDialog.this.openUrl(currentUrl);
            }

            @Override
            public void onBackgroundColor(String pageColor) {
                WebDialog.this.setWindowBackground(pageColor);
            }
        });

        // The bridge is a single shared instance bound to this web view. It is released in
        // onDestroy while this page is the bound one.
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
        DebugManager.getInstance().checkAndEnableDebug(browser.getWebView(), config);
    }

    private void setWindowBackground(String pageColor) {
        // Color.parseColor throws on strings it does not recognise, and a null dialog throws here
        // too. Both end in the catch, leaving the background unchanged.
        if (!TextUtils.isEmpty(pageColor)) {
            try {
                Window window = getDialog().getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pageColor)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                PLog.d(e.toString());
            }
        }
    }

    /**
     * A second call finds browser null and schedules no further dismiss. It still releases the
     * console and calls the close listener again.
     */
    public void close() {
        /* 控制台释放 */
        ConsoleManager.getInstance().release();
        if (config != null) {
            if (config.mOnWebCloseListener != null) {
                PLog.i("onWebClose");
                config.mOnWebCloseListener.onWebClose();
            }
        }

        if (browser != null) {
            // The dismiss waits 200 ms. It is posted on the browser view before browser.close()
            // runs and the field is cleared.
            browser.postDelayed(new Runnable() {
                public void run() {
                    WebDialog.this.dismiss();
                }
            }, 200L);
            browser.close();
            browser = null;
        }
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
    }

    public ActivityConfig getConfig() {
        return this.config;
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // Without an app that can handle the URL, the error is logged and nothing else
            // happens.
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            PLog.d(e.toString());
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
        PLog.d(msg);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only URLs allowed by config.mWebSecurityDomains are loaded; any other URL closes the
        // dialog right after the tip.
        if (UrlUtils.isAllowedDomain(url, config.mWebSecurityDomains)) {
            browser.loadUrl(url);
        } else {
            showToast(ResourceStrings.getString(getActivity(), "pw_act_security_domain_tip"));
            close();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the bridge, which is bound to this dialog's web view.
        WebViewBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DfgaManager.getInstance().initAppInfo(this.getActivity(), "1.5.1");
        this.url = this.getArguments().getString("url");
        PLog.d(url);
        if (null != savedInstanceState) {
            // A recreated instance has not had setConfig called, so the config comes back from the
            // state saved in onSaveInstanceState. The screen metrics are also set up again for the
            // sizing in configureWebView.
            config = savedInstanceState.getParcelable("config");
            ScreenMetrics.getInstance().initScreenSize(getActivity());
        }
    }

    @Nullable
    @SuppressLint("JavascriptInterface")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class creates browser here, so configureWebView can only run after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (config != null) {
            configureWebView();
        }

        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        WebViewBridgeManager.getInstance().release(this);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PLog.v("mDebug = " + (config == null ? "= null" : config.mDebug));
        // config may be null here; then null is saved, and a restored instance skips the web view
        // setup.
        outState.putParcelable("config", config);
    }

    public void show(FragmentManager manager, String tag) {
        // A browser exists only if this instance's view was already created and close() has not
        // run. In that case it is configured again before being shown.
        if (browser != null) {
            configureWebView();
        }
        super.show(manager, tag);
    }
}
