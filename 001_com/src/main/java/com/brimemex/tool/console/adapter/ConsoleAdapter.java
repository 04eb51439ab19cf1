/*
 * ViewPager adapter: the constructor makes one LogAdapter per tab, addLog feeds every log to all
 * of them, and setSelect sets the level filter of one. Pages are ListViews built on demand around
 * these long-lived adapters, so destroying a page loses none of its logs.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per level tab, each a list of the logs of one type filtered by the tab's level. Every
 * page keeps its own copy of the logs.
 */
public class ConsoleAdapter extends PagerAdapter {
	/**
	 * The module strip selects nothing, so the pages show the type ConsoleManager.addSdkLog gives
	 * the SDK's own lines (PLog).
	 */
	private static final String LOG_TYPE = "sdk";

	private Context mContext;
	private String[] mTabs;
	/**
	 * Index i belongs to tab i; both arrays have the same length.
	 */
	private LogAdapter[] mLogAdapters;

	public ConsoleAdapter(Context context, String[] tabs) {
		mContext = context;
		mTabs = tabs;
		mLogAdapters = new LogAdapter[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			mLogAdapters[i] = new LogAdapter(context, new ArrayList<ConsoleLog>());
		}
	}

	/**
	 * Applies the filter of tab select to its page: "All" shows every level, the other tabs the
	 * level of the same name.
	 */
	public void setSelect(int select) {
		// A tab name other than the four below, such as "All", keeps "" as its level.
		String level = "";
		if ("Info".equals(mTabs[select])) {
			level = Const.LOG_TAG_INFO;
		} else if ("Debug".equals(mTabs[select])) {
			level = Const.LOG_TAG_DEBUG;
		} else if ("Warn".equals(mTabs[select])) {
			level = Const.LOG_TAG_WARN;
		} else if ("Error".equals(mTabs[select])) {
			level = Const.LOG_TAG_ERROR;
		}
		// Only this tab's page changes; the others keep the filter they last got.
		mLogAdapters[select].setLogLevel(LOG_TYPE, level);
	}

	public void addLog(ConsoleLog log) {
		// With N tabs each log is added N times, once per page.
		for (LogAdapter adapter : mLogAdapters) {
			adapter.addLog(log);
		}
	}

	public void addLog(List<ConsoleLog> logs) {
		for (ConsoleLog log : logs) {
			addLog(log);
		}
	}

	public void clearLog() {
		for (LogAdapter adapter : mLogAdapters) {
			adapter.clearLog();
		}
	}

	@Override
	public int getCount() {
		return mTabs.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ListView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView listView = new ListView(mContext);
		listView.setAdapter(mLogAdapters[position]);
		container.addView(listView);
		return listView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; its LogAdapter stays in mLogAdapters for the next
		// instantiateItem.
		container.removeView((View) object);
	}
}
