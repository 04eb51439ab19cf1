/*
 * A single tab cell: a centred label fills the cell and a thin indicator bar runs along its bottom
 * edge, with colours switched by setSelect. A click is reported to one OnTabClickListener as the
 * index given in setTab, so the owning indicator can map the click to a page.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.utils.ResManager;

class ConsoleTab extends RelativeLayout {

    private TextView mTabTv;
    private View mIndicator;
    /**
     * This is -1 until setTab is called, and the click handler ignores clicks while it is
     * negative.
     */
    private int mIndex = -1;
    private OnTabClickListener mOnTabClickListener;

    public ConsoleTab(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ConsoleTab(Context context) {
        this(context, null);
    }

    public ConsoleTab(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context) {
        mTabTv = new TextView(context);
        mTabTv.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTabTv.setTextColor(ResManager.getInstance().getColor(context, "log_console_black"));
        mTabTv.setTextSize(ResManager.getInstance().getDimen(context, "log_console_text_size_tab", false));
        mTabTv.setGravity(Gravity.CENTER);
        // The label is added before the indicator, so the indicator bar is drawn over the bottom
        // strip of the label.
        this.addView(mTabTv);

        mIndicator = new View(context);
        int height = ResManager.getInstance().getDimen(context, "log_console_indicator_height");
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        // Keeps the indicator on the tab's bottom edge.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        mIndicator.setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_gray_dark"));
        mIndicator.setLayoutParams(layoutParams);
        this.addView(mIndicator);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is forwarded only when both a listener and a non-negative index are
                // present.
                if(mOnTabClickListener != null && mIndex > -1){
                    mOnTabClickListener.onClick(mIndex);
                }
            }
        });
    }

    /**
     * The index is reported back unchanged on click, so the caller decides the numbering.
     */
    public void setTab(String name, int index){
        mIndex = index;
        mTabTv.setText(name);
    }

    /**
     * When selected, the label text and the indicator both take the tab_select colour. When not
     * selected, they return to the black text and dark gray bar that init sets. Colours are read
     * through getContext().
     */
    public void setSelect(Context context, boolean select){
        if(select){
            mTabTv.setTextColor(ResManager.getInstance().getColor(getContext(), "log_console_tab_select"));
            mIndicator.setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_tab_select"));
        }else{
            mTabTv.setTextColor(ResManager.getInstance().getColor(getContext(), "log_console_black"));
            mIndicator.setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_gray_dark"));
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        mOnTabClickListener = onTabClickListener;
    }

    /**
     * Receives the index that was passed to setTab for the clicked tab.
     */
    public interface OnTabClickListener{
        void onClick(int index);
    }
}
