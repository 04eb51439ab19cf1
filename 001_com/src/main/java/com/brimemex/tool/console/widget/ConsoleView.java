/*
 * Public console widget: a floating button opens the full console panel, and the panel's Hide
 * control closes it again. init first tries to inflate a layout resource named "console" and find
 * its parts by resource id; if anything in that throws, it builds a ConsoleLayout in code instead.
 * Callers then feed it: setModules fills the module strip, setTabs creates the ConsoleAdapter and
 * binds the pager to the indicator, and initData and addLog push ConsoleLog entries. showConsole
 * swaps the button and the panel and reports the change to OnConsoleClickListener.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.DrawableUtil;
import com.brimemex.tool.console.utils.LogFileUtil;
import com.brimemex.tool.console.utils.RUtil;
import com.brimemex.tool.console.utils.ResManager;

import java.util.List;

public class ConsoleView extends RelativeLayout {

    private RelativeLayout mConsoleLayout;
    private TextView mConsoleBtn;
    private ViewPager mViewPager;
    private ConsoleModuleView mConsoleModuleView;
    private ConsoleTabPagerIndicator mTabPagerIndicator;
    private TextView mClearBtn;
    private TextView mHideBtn;

    /**
     * This is created on the first setTabs call. Until then it is null, and initData and addLog
     * skip the adapter.
     */
    private ConsoleAdapter mConsoleAdapter;

    private Context mContext;
    private OnConsoleClickListener onConsoleClickListener;

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        try {
            int resourceId = RUtil.getResLayoutId(context, "console");
            PLog.d("resourceId = "+resourceId);
            // Inflating with a null root and attach set to false returns the inflated root itself,
            // which must be a RelativeLayout for the cast to succeed.
            mConsoleLayout = (RelativeLayout) LayoutInflater.from(context).inflate(resourceId, null, false);
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
            // Fall back to the layout built in code when the layout resource is unavailable
            mConsoleLayout = new ConsoleLayout(context);
            mConsoleModuleView = ((ConsoleLayout) mConsoleLayout).getConsoleModuleView();
            mViewPager = ((ConsoleLayout) mConsoleLayout).getViewPager();
            mTabPagerIndicator = ((ConsoleLayout) mConsoleLayout).getConsoleTabPagerIndicator();
        }

        // The panel starts hidden, so only the button is shown until it is tapped.
        mConsoleLayout.setVisibility(GONE);
        this.addView(mConsoleLayout);

        mConsoleBtn = new TextView(context);
        // The button is added after the panel, so it draws on top of it and is aligned to the
        // right edge with a resource margin.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = ResManager.getInstance().getDimen(context, "console_margin_right");
        layoutParams.rightMargin = margin;
        // Pins the button to the right edge.
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        mConsoleBtn.setLayoutParams(layoutParams);
        mConsoleBtn.setGravity(Gravity.CENTER);
        mConsoleBtn.setText(ResManager.getInstance().getString(context, "console_name"));
        mConsoleBtn.setTextColor(Color.WHITE);
        mConsoleBtn.setTextSize(ResManager.getInstance().getDimen(context, "log_console_text_size_btn", false));
        int padding_v = ResManager.getInstance().getDimen(context, "console_padding_v");
        int padding_h = ResManager.getInstance().getDimen(context, "console_padding_h");
        mConsoleBtn.setPadding(padding_h, padding_v, padding_h, padding_v);
        // The same API 16 guard as the panel background: older devices get no drawable background
        // on the button.
        if (Build.VERSION.SDK_INT >= 16) {
            mConsoleBtn.setBackground(DrawableUtil.getConsoleButtonBackground(context));
        }
        this.addView(mConsoleBtn);

        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });
    }


    private void initUI(){
        mConsoleModuleView = (ConsoleModuleView) mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "log_console_module"));
        mViewPager = (ViewPager) mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_viewpager"));
        mTabPagerIndicator = (ConsoleTabPagerIndicator) mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_tab_indicator"));

        mClearBtn = (TextView) mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_clear"));
        mHideBtn = (TextView) mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_hide"));

        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's onClear runs first and the adapter's clearLog second, and both
                // happen only while a listener is registered.
                if(onConsoleClickListener!=null){
                    onConsoleClickListener.onClear();
                    ConsoleAdapter adapter = (ConsoleAdapter)mViewPager.getAdapter();
                    if(adapter != null){
                        adapter.clearLog();
                    }
                }
            }
        });
        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(false);
            }
        });

    }

    private void switchTab(int select){
    }

    /**
     * Each name goes through addModule, so an empty name throws and a repeated name is ignored.
     */
    public void setModules(String[] modules){
        for(String module : modules){
            if(mConsoleModuleView != null){
                mConsoleModuleView.addModule(module);
            }
        }
    }


    /**
     * The first call creates the adapter from these tabs and links the pager to the indicator,
     * which indicator.setTabs needs. Later calls keep the first adapter but still pass the new
     * tabs to the indicator.
     */
    public void setTabs(String[] tabs){
        if(mConsoleAdapter == null){
            mConsoleAdapter = new ConsoleAdapter(mContext,tabs);
            mViewPager.setAdapter(mConsoleAdapter);
            mTabPagerIndicator.setViewPager(mViewPager);
        }
        mTabPagerIndicator.setTabs(tabs);
    }


    /**
     * This has an effect only after setTabs has created the adapter; before that the list is
     * dropped.
     */
    public void initData(List<ConsoleLog> logInfoList) {
        if(mConsoleAdapter != null){
            mConsoleAdapter.addLog(logInfoList);
        }
    }

    /**
     * Example: with true, the button becomes GONE, the panel VISIBLE and this view's background
     * opaque gray 0xff888888. With false, all three revert, with background 0 meaning transparent.
     * The listener is notified in both cases.
     */
    private void showConsole(boolean show){
        mConsoleBtn.setVisibility(show ? GONE : VISIBLE);
        mConsoleLayout.setVisibility(show ? VISIBLE : GONE);
        this.setBackgroundColor(show ? 0xff888888 : 0);
        if(onConsoleClickListener != null){
            onConsoleClickListener.onConsole(show);
        }
    }

    public void addLog(ConsoleLog logInfo){
        if(mConsoleAdapter != null){
            mConsoleAdapter.addLog(logInfo);
        }

        // The entry is written to the log file through the application context whether or not an
        // adapter exists.
        LogFileUtil.printLogToFile(getContext().getApplicationContext(), logInfo);
    }

    public void setOnConsoleClickListener(OnConsoleClickListener onConsoleClickListener){
        this.onConsoleClickListener = onConsoleClickListener;
    }

    /**
     * onClear fires when the Clear button is tapped, and onConsole(show) fires each time the panel
     * is opened or hidden.
     */
    public interface OnConsoleClickListener{
        void onClear();
        void onConsole(boolean show);
    }
}
