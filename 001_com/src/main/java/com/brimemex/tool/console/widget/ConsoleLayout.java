/*
 * Builds the console panel entirely in code as a RelativeLayout. A horizontally scrolling module
 * strip sits at the top with a tab indicator under it, a two-button bar is pinned to the bottom
 * with a thin divider above it, and a ViewPager fills the band between the indicator and the
 * divider. Every child is created and positioned once in init, and each gets a fixed view id so
 * the RelativeLayout rules can refer to it. The getters hand the strip, pager and indicator to a
 * caller that wires them to data.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.utils.DrawableUtil;
import com.brimemex.tool.console.utils.ResManager;
import com.brimemex.tool.console.utils.ViewIdUtil;

class ConsoleLayout extends RelativeLayout{

    private ViewPager mViewPager;
    private ConsoleModuleView mConsoleModuleView;
    private ConsoleTabPagerIndicator mConsoleTabPagerIndicator;
    private LinearLayout mBottomLayout;
    private TextView mClearBtn;
    private TextView mHideBtn;

    public ConsoleLayout(Context context) {
        this(context,null);
    }

    public ConsoleLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    /**
     * The shorter constructors chain here with a null AttributeSet and defStyleAttr -1. init runs
     * after super so that the context-based resource lookups work on a constructed view.
     */
    public ConsoleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // setBackground only exists from API 16, so on older devices the panel does not get the
        // DrawableUtil background.
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(DrawableUtil.getConsoleBackground(context));
        }
        // The same divider dimension pads all four sides, so the panel background shows as a frame
        // one divider thick around the children.
        int padding = ResManager.getInstance().getDimen(context, "log_console_divider");
        this.setPadding(padding,padding,padding,padding);

        mConsoleModuleView = new ConsoleModuleView(context);
        // Fixed ids 10000 to 10003 are assigned before any BELOW or ABOVE rule reads them with
        // getId, which is why each id is set right after the view is created.
        ViewIdUtil.setViewId(mConsoleModuleView,10000);
        int height = ResManager.getInstance().getDimen(context, "log_console_height_tab");
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        mConsoleModuleView.setLayoutParams(layoutParams);
        mConsoleModuleView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        this.addView(mConsoleModuleView);

        mConsoleTabPagerIndicator = new ConsoleTabPagerIndicator(context);
        ViewIdUtil.setViewId(mConsoleTabPagerIndicator,10001);
        int tabHeight = ResManager.getInstance().getDimen(context, "log_console_height_tab_second");
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, tabHeight);
        // The indicator is placed directly under the module strip.
        layoutParams2.addRule(BELOW, mConsoleModuleView.getId());
        mConsoleTabPagerIndicator.setLayoutParams(layoutParams2);
        mConsoleTabPagerIndicator.setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_gray_light"));
        this.addView(mConsoleTabPagerIndicator);

        mBottomLayout = new LinearLayout(context);
        ViewIdUtil.setViewId(mBottomLayout, 10002);
        mBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        int bottomHeight = ResManager.getInstance().getDimen(context, "log_console_height_tab");
        LayoutParams layoutParams3 = new LayoutParams(
                LayoutParams.MATCH_PARENT, bottomHeight);
        // Pins the bar to the parent's bottom edge.
        layoutParams3.addRule(ALIGN_PARENT_BOTTOM,TRUE);
        mBottomLayout.setLayoutParams(layoutParams3);
        mBottomLayout.setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_gray"));
        this.addView(mBottomLayout);
        // initBottom adds children to mBottomLayout, so it has to run after mBottomLayout has been
        // created.
        initBottom();

        // With HORIZONTAL the divider carries RelativeLayout.LayoutParams, which the cast below
        // relies on. It ends up pinned directly above the bottom bar.
        View view = genarateDivider(LinearLayout.HORIZONTAL);
        ViewIdUtil.setViewId(view, 10003);
        LayoutParams layoutParams4 = (LayoutParams) view.getLayoutParams();
        layoutParams4.addRule(ABOVE,mBottomLayout.getId());
        this.addView(view);

        // The pager asks for MATCH_PARENT height, but its ABOVE and BELOW rules confine it to the
        // space between the divider and the tab indicator.
        mViewPager = new ViewPager(context);
        LayoutParams layoutParams5 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams5.addRule(ABOVE, view.getId());
        layoutParams5.addRule(BELOW, mConsoleTabPagerIndicator.getId());
        mViewPager.setLayoutParams(layoutParams5);
        mViewPager.setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_white"));

        this.addView(mViewPager);
    }

    /**
     * Each button has width 0 and weight 1, so the Clear and Hide buttons split whatever width the
     * vertical divider between them leaves.
     */
    private void initBottom(){
        mClearBtn = genarateButton();
        mClearBtn.setText(ResManager.getInstance().getString(getContext(), "console_clear"));
        mBottomLayout.addView(mClearBtn);
        mBottomLayout.addView(genarateDivider(LinearLayout.VERTICAL));
        mHideBtn = genarateButton();
        mHideBtn.setText(ResManager.getInstance().getString(getContext(), "console_hide"));
        mBottomLayout.addView(mHideBtn);
    }


    public ConsoleModuleView getConsoleModuleView() {
        return mConsoleModuleView;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public ConsoleTabPagerIndicator getConsoleTabPagerIndicator() {
        return mConsoleTabPagerIndicator;
    }

    /**
     * A width of 0 together with weight 1 lets the LinearLayout share the bar's width among
     * buttons by weight alone.
     */
    private TextView genarateButton(){
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(ResManager.getInstance().getDimen(getContext(), "log_console_text_size_btn", false));
        textView.setTextColor(ResManager.getInstance().getColor(getContext(), "log_console_black"));
        return textView;
    }

    /**
     * orientation picks both the shape and the params type. HORIZONTAL gives a full-width line one
     * divider tall with RelativeLayout params for this layout. Any other value gives a full-height
     * line one divider wide with LinearLayout params and equal top and bottom margins, for use
     * inside mBottomLayout.
     */
    private View genarateDivider(int orientation){
        View view = new View(getContext());
        int divider = ResManager.getInstance().getDimen(getContext(), "log_console_divider");
        int width = orientation == LinearLayout.HORIZONTAL ? LayoutParams.MATCH_PARENT : divider;
        int height = orientation == LinearLayout.HORIZONTAL ? divider : LayoutParams.MATCH_PARENT;
        if(orientation == LinearLayout.HORIZONTAL){
            view.setLayoutParams(new LayoutParams(
                    width, height));
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width, height);
            int margin = ResManager.getInstance().getDimen(getContext(), "log_console_divider_v_margin");
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            view.setLayoutParams(layoutParams);
        }
        view.setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_gray_dark"));
        return view;
    }
}
