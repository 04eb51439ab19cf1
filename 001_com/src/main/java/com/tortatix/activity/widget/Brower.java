/*
 * Content of a web dialog: a web view with a navigation bar and an error page, driven through the
 * inherited setNav and go calls. A page URL may carry a barStyle query parameter, and loadUrl
 * decodes it into a BarStyle and applies position, colours, button visibility and images before
 * the page starts loading. Bar images are downloaded on background threads and posted back to the
 * UI thread. Bar taps and error-page actions become history navigation or calls to the
 * OnBrowerListener, which the host uses to close, to open the current URL elsewhere and to match
 * its own background.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceStrings;
import com.tortatix.activity.models.BarStyle;
import com.tortatix.activity.util.ImageUtils;
import com.tortatix.activity.util.UrlUtils;

import java.net.URL;

/**
 * 功 能 : 网页对话框的内容: 标题栏, 网页与网络错误页
 */
public class Brower extends AbstractBrower {

    /**
     * Callbacks to the host; while no listener is set, every call to them is skipped.
     */
    public interface OnBrowerListener {
        void onClose();

        void onOpenUrl(String currentUrl);

        /**
         * Receives the web background colour from the bar style, so the host can paint around the
         * page in the same colour.
         */
        void onBackgroundColor(String pageColor);
    }

    /**
     * The page URL's query parameter that holds its bar style as JSON (see BarStyle).
     */
    private static final String STYLE_KEY = "barStyle";

    private OnBrowerListener listener;

    public Brower(Context context) {
        super(context);
    }

    @Override
    void initFinish() {
        setNavDefault();
        // The chrome client forwards load progress to the bar so the progress strip follows the
        // page.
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
     * Applies the bar style the URL carries, then loads it; a URL without one keeps the bar as it is.
     */
    @Override
    public void loadUrl(String url) {
        String style = UrlUtils.getQueryParam(url, STYLE_KEY);
        if (!TextUtils.isEmpty(style)) {
            // The style JSON is percent-decoded before BarStyle parses it.
            setBarStyle(new BarStyle(Uri.decode(style)));
        }
        // The style is applied before loading, so the bar is already styled when the page starts.
        super.loadUrl(url);
    }

    /**
     * A state of "1" shows the bar or its button; the images show once they have loaded.
     */
    private void setBarStyle(BarStyle style) {
        PLog.d(style.toString());
        setNavPos(style.getPosition());
        setNavBackground(style.getBgColor());
        // Index 2 is the refresh button and 4 the open-in-browser button, in NavigationBar's
        // order; -1 goes with the state of the bar itself.
        setNavVisibility("1".equals(style.getBarState()), -1);
        setNavVisibility("1".equals(style.getRefreshState()), 2);
        setNavVisibility("1".equals(style.getBrowserState()), 4);
        setNavProgressColor(style.getProgressColor());
        setWebBackground(style.getWebBgColor());
        if (listener != null) {
            listener.onBackgroundColor(style.getWebBgColor());
        }
        // The array is ordered to match the indexes after a shift of one: element 0, the
        // background, becomes -1, and back, forward, refresh, close and browser become 0 to 4.
        String[] images = {style.getBgImg(), style.getBackImg(), style.getForwardImg(), style.getRefreshImg(),
                style.getCloseImg(), style.getBrowserImg()};
        for (int i = 0; i < images.length; i++) {
            loadNavImage(i - 1, images[i]);
        }
    }

    /**
     * Index -1 is the bar's background, 0 to 4 its buttons; an empty url keeps the default.
     */
    private void loadNavImage(final int index, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each image downloads on its own thread so the network never blocks the UI thread, and a
        // failed download only logs and leaves the default image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = ImageUtils.read(new URL(url).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The bitmap is applied through post because views may only be changed on the
                    // UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setNavImage(index, bitmap);
                        }
                    });
                } catch (Exception e) {
                    PLog.e(e.toString());
                }
            }
        }).start();
    }

    /**
     * Goes back in the page's history; false when there is none to go back to.
     */
    public boolean onBack() {
        return goBack();
    }

    @Override
    public void onNavBack() {
        // On the first page there is no history to go back to, so a toast with the string resource
        // pw_act_web_first_page is shown instead.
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
        // loadCorret is called before goReload, and the reload then loads the current page again.
        loadCorret();
        goReload();
    }

    @Override
    public void onErrorClose() {
        // Closing from the error page goes the same way as the bar's close button, to the
        // listener's onClose.
        onNavClose();
    }
}
