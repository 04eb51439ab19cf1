/*
 * Lays out a browser view: an inner container inside this RelativeLayout holds a navigation bar, a
 * bridge-enabled WebView and a network error overlay. Subclasses finish setup in initFinish, which
 * runs once every child exists. They then drive the view through helpers that place and style the
 * bar, move through history and swap between the page and the error overlay. setNavPos places the
 * bar and anchors the WebView and the overlay beside it with one shared params object. Sizes given
 * in dp are converted through ScreenMetrics.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.utils.ViewIdUtil;
import com.tortatix.activity.manager.ResourceStrings;
import com.tortatix.activity.manager.ScreenMetrics;
import com.tortatix.jsbridge.BridgeWebView;

import org.json.JSONObject;

public abstract class AbstractBrower extends RelativeLayout implements NavigationBar.NavigationListener, NetErrorLayout.NetErrorListener {

    /**
     * Thickness of the bar in dp: its height at the top or bottom, and its width at the left or
     * right.
     */
    private static final int NAV_HEIGHT = 45;

    protected WebView mWebView;
    private RelativeLayout mWebLayout;
    private LayoutParams mContentParams;
    private NavigationBar mNavigation;
    private NetErrorLayout mNetErrorLayout;

    private LayoutParams mWebLayoutParams;
    private LayoutParams mNavLayoutParams;


    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbstractBrower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mWebLayout = new RelativeLayout(context);
        mWebLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mWebLayout.setLayoutParams(mWebLayoutParams);
        mWebLayout.setBackgroundColor(Color.WHITE);
        // Every other child goes into mWebLayout, so moving or resizing that container moves the
        // bar, the page and the overlay together.
        addView(mWebLayout);

        mNavigation = new NavigationBar(context);
        // The bar needs an id because setNavPos anchors the content to mNavigation.getId() with
        // ABOVE, BELOW, LEFT_OF or RIGHT_OF rules.
        ViewIdUtil.setViewId(mNavigation, 10000);
        PLog.d("nav id = " + mNavigation.getId());
        int navHeight = ScreenMetrics.getInstance().dpToPx(context, NAV_HEIGHT);
        mNavLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
        mNavigation.setListener(this);
        mWebLayout.addView(mNavigation);

        mWebView = new BridgeWebView(context);
        mContentParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWebLayout.addView(mWebView);

        mNetErrorLayout = new NetErrorLayout(context);
        mNetErrorLayout.setListener(this);
        // Added last, the error overlay is drawn over the WebView when both are visible in the
        // same area.
        mWebLayout.addView(mNetErrorLayout);
        // Called at the very end so subclasses can use every field created above.
        initFinish();
    }

    abstract void initFinish();

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void close() {
        // 清空页面和历史记录后移除WebView
        if (mWebView != null) {
            // The blank document replaces the current page before history is cleared and the view
            // is detached. mWebView keeps its reference, so later calls that check it for null
            // still act on the detached view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebLayout.removeView(mWebView);
        }
    }

    public void executeJs(String jsonStr) {
        if (mWebView != null) {
            // JSONObject.quote makes the payload a JavaScript string literal, so {"a":1} becomes
            // nativeToJs("{\"a\":1}"); and quotes inside it cannot end the call early.
            String script = "nativeToJs(" + JSONObject.quote(jsonStr) + ");";
            // evaluateJavascript is used only above API 19. On API 19 and below the script runs
            // through a javascript: URL, which returns no result.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(script, null);
            } else {
                mWebView.loadUrl("javascript:" + script);
            }
        }
    }

    protected String getCurrentUrl() {
        String result = null;
        // Returns the loaded URL of the current history entry rather than its original URL. It
        // returns null when the list or its current item is missing. mWebView must be non-null.
        WebBackForwardList list = mWebView.copyBackForwardList();
        if (list != null) {
            PLog.d("size = " + list.getSize() + ", index = " + list.getCurrentIndex());
            WebHistoryItem item = list.getCurrentItem();
            if (item != null) {
                String title = item.getTitle();
                String originUrl = item.getOriginalUrl();
                String url = item.getUrl();
                PLog.d("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
                result = url;
            }
            PLog.d("result = " + result);
        }
        return result;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns whether the WebView moved back, so a caller can handle the back action another way
     * when there is no earlier page.
     */
    protected boolean goBack() {
        boolean wentBack = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            wentBack = true;
        } else {
            wentBack = false;
        }
        return wentBack;
    }

    protected void goForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        } else {
            showToast(ResourceStrings.getString(getContext(), "pw_act_web_last_page"));
        }
    }

    protected void goReload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    protected void loadCorret() {
        // showErrorImage reverses this. loadUrl calls it first so that a new load is not hidden
        // behind an old error.
        mWebView.setVisibility(VISIBLE);
        mNetErrorLayout.setVisibility(INVISIBLE);
    }

    public void loadUrl(String url) {
        loadCorret();
        mWebView.loadUrl(url);
    }

    protected void setNavBackground(String bgColor) {
        try {
            // An unparseable color string makes parseColor throw. The exception is logged and the
            // bar keeps its old background.
            mNavigation.setBackgroundColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
    }

    protected void setNavDefault() {
        setNavPos("top");
    }

    protected void setNavImage(int index, Bitmap bitmap) {
        if (bitmap == null) {
            PLog.w("bitmap is null!!!");
            return;
        }

        // Index -1 stands for the bar background; any other index is passed to
        // NavigationBar.setImage.
        if (index == -1) {
            byte[] bytes = bitmap.getNinePatchChunk();
            // Bitmaps that carry nine-patch chunk data stretch along their patches. Others are set
            // as a plain drawable, and only on API 16 or later; below that the background is left
            // unchanged.
            boolean isNinePatch = NinePatch.isNinePatchChunk(bytes);
            PLog.d("isNinePatchChunk: " + isNinePatch);
            if (isNinePatch) {
                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(bitmap, bytes, new Rect(), null);
                mNavigation.setBackgroundDrawable(ninePatchDrawable);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    mNavigation.setBackground(bitmapDrawable);
                }
            }
        } else {
            mNavigation.setImage(index, bitmap);
        }
    }

    protected void setNavPos(String pos) {
        // New content params, so the rule for an earlier position does not stay with the new one.
        mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Case is ignored, and any value other than bottom, right or left, null included, puts the
        // bar at the top. Example: "RIGHT" at density 2 makes the bar 45 × 2 = 90 px wide on the
        // right edge, with the content LEFT_OF it.
        if ("bottom".equalsIgnoreCase(pos)) {
            int navHeight = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
            mContentParams.addRule(RelativeLayout.ABOVE, mNavigation.getId());
        } else if ("right".equalsIgnoreCase(pos)) {
            int navWidth = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(navWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
            mContentParams.addRule(RelativeLayout.LEFT_OF, mNavigation.getId());
        } else if ("left".equalsIgnoreCase(pos)) {
            int navWidth = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(navWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
            mContentParams.addRule(RelativeLayout.RIGHT_OF, mNavigation.getId());
        } else {
            int navHeight = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
            mContentParams.addRule(RelativeLayout.BELOW, mNavigation.getId());
        }
        // The WebView and the error overlay get the same params object, so they cover the same
        // area; the bar's own params are applied after them.
        mWebView.setLayoutParams(mContentParams);
        mNetErrorLayout.setLayoutParams(mContentParams);
        mNavigation.setLayoutParams(mNavLayoutParams);
        mNavigation.setPosition(pos);
    }

    protected void setNavProgressColor(String color) {
        mNavigation.setProgressColor(color);
    }

    protected void setNavVisibility(boolean visibility, int index) {
        if (index == -1) {
            // Index -1 hides the whole bar with GONE rather than INVISIBLE, so it takes no layout
            // space. Other indexes set the visibility of one item in NavigationBar.
            mNavigation.setVisibility(visibility ? View.VISIBLE : View.GONE);
        } else {
            mNavigation.setVisibility(index, visibility);
        }
    }

    public void setProgress(int progress) {
        mNavigation.setProgress(progress);
    }

    protected void setWebBackground(String color) {
        PLog.d("webBgColor: " + color);

        // An empty color changes nothing. The same string is parsed for each target, so an invalid
        // color throws at the first parse and leaves all three backgrounds unchanged.
        if (!TextUtils.isEmpty(color)) {
            try {
                this.setBackgroundColor(Color.parseColor(color));
                if (mWebLayout != null) {
                    mWebLayout.setBackgroundColor(Color.parseColor(color));
                }
                if (mWebView != null) {
                    mWebView.setBackgroundColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                e.printStackTrace();
                PLog.e(e.toString());
            }
        }
    }

    public void setWebPosition(int x, int y) {
        // Both values must be above 0, so (0, 0) or any negative value is ignored. Unlike in
        // setWebSize, x and y are used as pixels without dp conversion.
        if (x > 0 && y > 0) {
            mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
            mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
            mWebLayoutParams.leftMargin = x;
            mWebLayoutParams.topMargin = y;
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    public void setWebSize(int width, int height) {
        // Width and height are in dp: at density 2, setWebSize(300, 200) makes the container 600 ×
        // 400 px. Values of 0 or less are ignored.
        if (width > 0 && height > 0) {
            mWebLayoutParams.width = ScreenMetrics.getInstance().dpToPx(getContext(), width);
            mWebLayoutParams.height = ScreenMetrics.getInstance().dpToPx(getContext(), height);
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    public void showErrorImage(int type) {
        mWebView.setVisibility(INVISIBLE);
        // The container counts as full screen when its width is MATCH_PARENT or equals the cached
        // screen width in pixels; for example, 360 dp at density 3 gives 1080 px on a 1080 px wide
        // screen. This needs ScreenMetrics.initScreenSize to have run, since otherwise the cached
        // width is 0.
        boolean isFullScreen = (mWebLayoutParams.width == ScreenMetrics.getInstance().getWidth() || mWebLayoutParams.width == LayoutParams.MATCH_PARENT);
        PLog.d("isFullScreen = " + isFullScreen + ", width = " + ScreenMetrics.getInstance().getWidth() + ", " + mWebLayoutParams.width);
        mNetErrorLayout.showError(type, isFullScreen);
    }
}
