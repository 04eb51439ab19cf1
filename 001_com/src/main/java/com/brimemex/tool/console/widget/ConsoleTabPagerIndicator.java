/*
 * Keeps a row of equal-width ConsoleTabs in step with a ViewPager in both directions. A tab click
 * and a page change both go through setSelect, which repaints every tab, moves the pager and
 * passes the index to the ConsoleAdapter. setViewPager must be called before setTabs, because
 * setTabs ends with setSelect(0), which uses the pager and its adapter.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.log.PLog;

import java.util.ArrayList;
import java.util.List;

class ConsoleTabPagerIndicator extends LinearLayout {

    private Context mContext;
    /**
     * Holds the tabs in index order, so a position in this list equals the index given to that
     * tab's setTab.
     */
    private List<ConsoleTab> mConsoleTabs;
    private ViewPager mViewPager;

    public ConsoleTabPagerIndicator(Context context) {
        this(context, null);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(HORIZONTAL);
        mConsoleTabs = new ArrayList<>();
    }

    public void setTabs(String[] tabs){
        // A null or empty array is logged and then throws NullPointerException.
        if(tabs == null || tabs.length < 1){
            PLog.e("tab is null!!!");
            throw new NullPointerException("tab is null!!!");
        }
        // One params object (width 0, weight 1) is shared by all tabs, so the row is split evenly
        // among them.
        LayoutParams layoutParams = new LayoutParams(
                0, LayoutParams.MATCH_PARENT,1);
        OnTabClickListener onTabClickListener = new OnTabClickListener();

        int index = 0;
        for(String tab : tabs){
            // Blank names are skipped, and the index only advances for names that are kept. For
            // example {"A", "", "B"} gives tabs 0 and 1 with no gap, which matches their positions
            // in mConsoleTabs.
            if(!TextUtils.isEmpty(tab)){
                ConsoleTab consoleTab = new ConsoleTab(mContext);
                consoleTab.setLayoutParams(layoutParams);
                consoleTab.setTab(tab, index++);
                consoleTab.setOnTabClickListener(onTabClickListener);
                addView(consoleTab);
                mConsoleTabs.add(consoleTab);
            }
        }
        // If every name was blank, no tab exists and this throws.
        if(mConsoleTabs.size() <= 0){
            PLog.e("The count of tabs that has name is 0!!!");
            throw new NullPointerException("The count of tabs that has name is 0!!!");
        }
        setSelect(0);
    }

    /**
     * Each tab is repainted, with true only for the selected index. The pager and the adapter are
     * then moved to that index. The cast requires the pager's adapter to be a ConsoleAdapter.
     */
    private void setSelect(int select){
        for(int i=0; i<mConsoleTabs.size(); i++){
            mConsoleTabs.get(i).setSelect(mContext, i==select);
        }
        mViewPager.setCurrentItem(select);
        ((ConsoleAdapter)mViewPager.getAdapter()).setSelect(select);
    }

    public void setViewPager(ViewPager viewPager){
        mViewPager = viewPager;
        // setOnPageChangeListener replaces any page listener previously set on this pager.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener =  new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe goes through the same setSelect as a tab tap, so the tabs and the adapter
            // follow the pager.
            setSelect(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    class OnTabClickListener implements ConsoleTab.OnTabClickListener{

        @Override
        public void onClick(int index) {
            setSelect(index);
        }
    }

}
