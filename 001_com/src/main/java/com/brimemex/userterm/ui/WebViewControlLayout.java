/*
 * Builds a white, horizontally padded control bar by inflating a named layout resource into itself
 * and binding six child views through ViewInjector. All three constructors store the context and
 * then call init, so the bound views exist before any setter runs. The setters let the owner
 * attach click handlers, enable or hide buttons, and switch between refresh and stop, of which
 * exactly one is visible at a time.
 */
package com.brimemex.userterm.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.userterm.annotation.BindView;
import com.brimemex.userterm.util.ViewInjector;

/***
 * 网页浏览控制界面
 * 返回，前进，刷新，停止，删除,浏览器打开等控制按钮
 */
public class WebViewControlLayout extends RelativeLayout {

    /**
     * Assigned before init in every constructor, because init uses it for the inflater and the
     * resource lookups.
     */
    private Context context;

    /**
     * Assigned in init by ViewInjector.injectViews; each setter below dereferences one of these
     * fields.
     */
    @BindView(name = "lib_go_back_layout", type = "id")
    private View goBackLayout;

    @BindView(name = "lib_go_forward_layout", type = "id")
    private View goForwardLayout;

    @BindView(name = "lib_refresh_layout", type = "id")
    private View refreshLayout;

    @BindView(name = "lib_stop_layout", type = "id")
    private View stopLayout;

    @BindView(name = "lib_top_delete_layout", type = "id")
    private View deleteLayout;

    @BindView(name = "lib_top_open_browser_layout", type = "id")
    private View openBrowserLayout;//在浏览器里打开

    public WebViewControlLayout(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public WebViewControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WebViewControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this layout and the call
        // returns this layout, which is then passed to the injector.
        View layout = inflater.inflate(ResourceUtil.getResourceId(context, "lib_tip_webview_control_layout", "layout"), this, true);
        ViewInjector.injectViews(this, layout);
        setBackgroundColor(Color.parseColor("#ffffff"));
        // Converts 15 dp to pixels for the screen and applies it to the left and right only; top
        // and bottom stay 0.
        int padding = ResourceUtil.dpToPx(context, 15);
        setPadding(padding, 0, padding, 0);
        // Starts in the loading state, the same as setRefreshImageViewState(true).
        refreshLayout.setVisibility(GONE);
        stopLayout.setVisibility(VISIBLE);
    }

    public void setGoBackListener(View.OnClickListener listener) {
        goBackLayout.setOnClickListener(listener);
    }

    /**
     * A disabled view does not deliver clicks to its listener, so passing false blocks going back.
     */
    public void setGoBackEnableState(boolean enabled) {
        goBackLayout.setEnabled(enabled);
    }

    public void setGoForwardListener(View.OnClickListener listener) {
        goForwardLayout.setOnClickListener(listener);
    }

    public void setGoForwardEnableState(boolean enabled) {
        goForwardLayout.setEnabled(enabled);
    }

    /**
     * Either branch leaves exactly one of refresh and stop visible.
     */
    public void setRefreshImageViewState(boolean isReadyLoad) {
        if (isReadyLoad) {
            //正在加载时，显示停止，隐藏刷新按钮
            refreshLayout.setVisibility(GONE);
            stopLayout.setVisibility(VISIBLE);
        } else {
            //没有正在加载时，显示刷新，隐藏停止按钮
            refreshLayout.setVisibility(VISIBLE);
            stopLayout.setVisibility(GONE);
        }
    }

    public void setRefreshListener(View.OnClickListener listener) {
        refreshLayout.setOnClickListener(listener);
    }

    public void setStopListener(View.OnClickListener listener) {
        stopLayout.setOnClickListener(listener);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        deleteLayout.setOnClickListener(listener);
    }

    public void setOpenBrowserListener(View.OnClickListener listener) {
        openBrowserLayout.setOnClickListener(listener);
    }

    /**
     * GONE also frees the button's space, unlike INVISIBLE.
     */
    public void setGoForwardVisibility(boolean visible) {
        goForwardLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
