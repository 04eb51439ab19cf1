/*
 * Runs a floating log console. One process-wide instance wraps a ConsoleView in a PopupWindow
 * anchored to a caller's view. init builds both and shows a compact window after a delay. The
 * view's console callback switches between that compact size and a full-width, half-screen panel.
 * Logs that arrive while no view exists are buffered and passed to the view with the first log
 * after init. release drops the window and the view.
 */
package com.brimemex.tool.console;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ResManager;
import com.brimemex.tool.console.widget.ConsoleView;

import java.util.ArrayList;
import java.util.List;

public class ConsoleManager {
	private static final int CONSOLE_WIDTH = 120;
	private static final String[] TABS = { "All", "Info", "Debug", "Warn", "Error" };
	private static final String[] MODULES = { "Apk", "Act", "Js", "Dfga", "Push", "Space", "Fairy", "Apk" };

	private View mView;
	private ConsoleView mConsoleView;
	private PopupWindow mConsoleWindow;
	private List<ConsoleLog> mLogInfoList;
	private int mDefaultHeight = 0;
	private int mDefaultWidth = 0;
	private int mMarginBottom = 0;
	/**
	 * Static flag. init sets it true before the delayed show runs, and only release sets it false.
	 * dismiss does nothing while it is false.
	 */
	private static boolean mIsShowing = false;

	private ConsoleManager() {
	}

	public static ConsoleManager getInstance() {
		return ConsoleHolder.INSTANCE;
	}

	public void init(View view) {
		init(view, 0);
	}

	public void init(View view, int marginBottom) {
		// Dismissing first stops a repeated init from leaving the old window on screen when the
		// fields are replaced.
		dismiss();

		mView = view;
		Context context = view.getContext();

		ResManager.getInstance().init(context);
		mConsoleView = new ConsoleView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.bottomMargin = 100;

		mConsoleView.setLayoutParams(layoutParams);
		mConsoleView.setOnConsoleClickListener(mConsoleClickListener);
		mConsoleView.setTabs(TABS);
		mConsoleView.setModules(MODULES);
		mConsoleWindow = new PopupWindow(mConsoleView);
		mDefaultWidth = ResManager.getInstance().dip2px(mView.getContext(), CONSOLE_WIDTH);
		mDefaultHeight = ResManager.getInstance().dip2px(context, 50);
		mMarginBottom = ResManager.getInstance().dip2px(context, marginBottom);
		PLog.d("marginBottom = " + marginBottom + ", mMarginBottom = " + mMarginBottom);

		mConsoleWindow.setWidth(mDefaultWidth);
		PLog.d("screenHeight = " + mDefaultHeight);
		mConsoleWindow.setHeight(mDefaultHeight);

		// The show runs 500 ms later on the view's handler. x is the screen width minus the
		// compact width, e.g. 1080 − 360 = 720 pixels.
		mView.postDelayed(new Runnable() {
			public void run() {
				show(ResManager.getInstance().getScreenWidth() - mDefaultWidth, mMarginBottom);
			}
		}, 500L);
		mIsShowing = true;
	}

	private ConsoleView.OnConsoleClickListener mConsoleClickListener = new ConsoleView.OnConsoleClickListener() {
		public void onClear() {
		}

		public void onConsole(boolean isShow) {
			// PopupWindow.showAtLocation does nothing while the window is already showing, so the
			// window is dismissed before the new size is applied.
			dismiss();
			int screenHeight = ResManager.getInstance().getScreenHeight();
			PLog.d("screenHeight = " + screenHeight);
			if (isShow) {
				mConsoleWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				// The expanded panel is full width and half the screen height, e.g. 960 px on a
				// 1920 px screen, placed at offset (0, 0).
				mConsoleWindow.setHeight(ResManager.getInstance().getScreenHeight() / 2);
				ConsoleManager.this.show(0, 0);
			} else {
				mConsoleWindow.setWidth(mDefaultWidth);
				mConsoleWindow.setHeight(mDefaultHeight);
				ConsoleManager.this.show(ResManager.getInstance().getScreenWidth() - mDefaultWidth, mMarginBottom);
			}
		}
	};

	private void show(int x, int y) {
		// Any failure to show is logged and swallowed, so the console stays hidden and the caller
		// carries on.
		try {
			// y is measured up from the bottom edge.
			mConsoleWindow.showAtLocation(mView, Gravity.BOTTOM, x, y);
		} catch (Exception e) {
			e.printStackTrace();
			PLog.e(e.toString());
		}
	}

	private void dismiss() {
		if (!mIsShowing)
			return;
		if (mConsoleWindow != null)
			mConsoleWindow.dismiss();
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * mView is kept. From now on addLog buffers into mLogInfoList until init runs again.
	 */
	public void release() {
		mIsShowing = false;
		PLog.d("consoleWindow " + (mConsoleWindow == null ? "= null" : "!= null"));
		if (mConsoleWindow != null) {
			mConsoleWindow.dismiss();
			mConsoleWindow = null;
		}
		mConsoleView = null;
	}

	public void addLog(final ConsoleLog logInfo) {
		// A local copy, so the posted Runnable keeps this view even if release clears the field in
		// the meantime.
		final ConsoleView consoleView = mConsoleView;
		if (consoleView != null) {
			if (mLogInfoList != null) {
				// Buffered logs go to the view on the calling thread, while the new log is posted
				// to the view's thread. E.g. if a and b are logged before init and c after it:
				// initData([a, b]) runs, then c is added.
				consoleView.initData(mLogInfoList);
				mLogInfoList = null;
			}
			consoleView.post(new Runnable() {
				public void run() {
					consoleView.addLog(logInfo);
				}
			});
		} else {
			if (mLogInfoList == null) {
				mLogInfoList = new ArrayList<>();
			}
		}

		if (mLogInfoList != null)
			mLogInfoList.add(logInfo);
	}

	public void addSdkLog(String log, String level) {
		addLog(log, level, "sdk");
	}

	public void addApkLog(String log, String level) {
		addLog(log, level, "apk");
	}

	/**
	 * Null or empty text is dropped without creating a log.
	 */
	public void addLog(String log, String level, String type) {
		if (!TextUtils.isEmpty(log))
			addLog(new ConsoleLog(log, level, type));
	}

	/**
	 * The instance is created once, on the first getInstance call, through class initialization.
	 */
	private static class ConsoleHolder {
		private static final ConsoleManager INSTANCE = new ConsoleManager();
	}
}
