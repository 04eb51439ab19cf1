/*
 * Converts dp to pixels and caches the default display's pixel size in a singleton. getWidth and
 * getHeight return 0 until initScreenSize has run with a Context.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.tool.console.log.PLog;

/**
 * 屏幕测量
 */
public class ScreenMetrics {

    /**
     * 屏幕大小
     */
    private int width;
    private int height;

    private ScreenMetrics() {
    }

    private static class ScreenMetricsHolder {
        private static final ScreenMetrics instance = new ScreenMetrics();
    }

    public static ScreenMetrics getInstance() {
        return ScreenMetricsHolder.instance;
    }

    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 45 dp
        // at density 1.5 gives 67.5 + 0.5 = 68 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the earlier size is kept, which is 0x0 on first use.
        if (wm == null) {
            PLog.w("windowManager is null");
            return;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        PLog.i(width + "x" + height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
