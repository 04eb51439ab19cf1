/*
 * Resolves colors, dimensions and strings by name for the console, trying RUtil first and falling
 * back to the defaults from Const held in mResMap when that throws. One instance is shared through
 * getInstance. init must run before the fallbacks work, since until then the map is empty and
 * failed lookups return white, 0 or an empty string. init also records the default display's size
 * in pixels for getScreenWidth and getScreenHeight.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.tool.console.log.PLog;

import java.util.concurrent.ConcurrentHashMap;

public class ResManager {

    /**
     * Filled only by initMap; values are hex colors, whole numbers suffixed dp or sp, or plain
     * text.
     */
    private ConcurrentHashMap<String, String> mResMap = new ConcurrentHashMap<>();

    /**
     * Both are 0 until init runs.
     */
    private int mScreenWidth;
    private int mScreenHeight;


    public static ResManager getInstance() {
        return ResHolder.INSTANCE;
    }

    /**
     * The JVM builds INSTANCE on the first getInstance call, and class initialisation happens only
     * once, even across threads.
     */
    private static class ResHolder {
        private static final ResManager INSTANCE = new ResManager();
    }

    private ResManager() {
    }

    public void init(Context context) {
        // Fills the fallback map first; PLog.i below writes only if PLog was already initialised
        // for debug.
        initMap();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        PLog.i(mScreenWidth + "x" + mScreenHeight);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Example: with no green resource the lookup throws and #0b8700 is parsed from the map; a key
     * absent from both stays Color.WHITE.
     */
    public int getColor(Context context, String key) {
        int color = Color.WHITE;

        try {
            color = RUtil.getResColor(context, key);
        } catch (Exception e) {
            if (mResMap.containsKey(key)) {
                color = Color.parseColor(mResMap.get(key));
            }
        }

        return color;
    }


    /**
     * Takes the isDp path and truncates the float to an int.
     */
    public int getDimen(Context context, String key) {
        return (int) getDimen(context, key, true);
    }


    /**
     * With isDp false, the RUtil value is divided by scaledDensity via px2sp. The fallback ignores
     * isDp: a dp value is scaled by dip2px, an sp value comes back as its bare number, and a
     * non-integer number throws NumberFormatException out of this method.
     */
    public float getDimen(Context context, String key, boolean isDp) {
        float dimen = 0;
        if (isDp) {
            try {
                dimen = RUtil.getResDimen(context, key);
                return dimen;
            } catch (Exception e) {
                // resource missing, fall back to the built-in defaults below
            }
        } else {
            try {
                dimen = px2sp(context, RUtil.getResDimen(context, key));
                return dimen;
            } catch (Exception e) {
                // resource missing, fall back to the built-in defaults below
            }
        }
        if (mResMap.containsKey(key)) {
            String value = mResMap.get(key);
            // dp is tested first; at density 2.0, 40dp gives 40*2+0.5 = 80.5, truncated to 80.
            if (value.contains("dp")) {
                dimen = dip2px(context, Integer.valueOf(value.replace("dp", "")));
            } else if (value.contains("sp")) {
                dimen = Integer.valueOf(value.replace("sp", ""));
            }
        }

        return dimen;
    }

    /**
     * Every fallback is logged through PLog.e, including when the key is missing and an empty
     * string is returned.
     */
    public String getString(Context context, String key) {
        String string = "";
        try {
            string = RUtil.getResString(context, key);
        } catch (Exception e) {

            if (mResMap.containsKey(key)) {
                string = mResMap.get(key);
            }
            PLog.e("string = " + string + ", e: " + e.toString());
        }

        return string;
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input, e.g. 45px at
        // density 2.0 gives 23.0, so 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * Example: 36px at scaledDensity 2.0 gives 18.5, truncated to 18.
     */
    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * Each put overwrites, so calling init again restores the defaults without adding entries.
     */
    private void initMap() {
        mResMap.put(Const.KEY_COLOR_BLACK, Const.VALUE_COLOR_BLACK);
        mResMap.put(Const.KEY_COLOR_GRAY, Const.VALUE_COLOR_GRAY);
        mResMap.put(Const.KEY_COLOR_GRAY_DARK, Const.VALUE_COLOR_GRAY_DARK);
        mResMap.put(Const.KEY_COLOR_GRAY_DEEP, Const.VALUE_COLOR_GRAY_DEEP);
        mResMap.put(Const.KEY_COLOR_GRAY_LIGHT, Const.VALUE_COLOR_GRAY_LIGHT);
        mResMap.put(Const.KEY_COLOR_GREEN, Const.VALUE_COLOR_GREEN);
        mResMap.put(Const.KEY_COLOR_LEVEL_ALL, Const.VALUE_COLOR_LEVEL_ALL);
        mResMap.put(Const.KEY_COLOR_LEVEL_DEBUG, Const.VALUE_COLOR_LEVEL_DEBUG);
        mResMap.put(Const.KEY_COLOR_LEVEL_ERROR, Const.VALUE_COLOR_LEVEL_ERROR);
        mResMap.put(Const.KEY_COLOR_LEVEL_INFO, Const.VALUE_COLOR_LEVEL_INFO);
        mResMap.put(Const.KEY_COLOR_LEVEL_WARN, Const.VALUE_COLOR_LEVEL_WARN);
        mResMap.put(Const.KEY_COLOR_TAB_SELECT, Const.VALUE_COLOR_TAB_SELECT);
        mResMap.put(Const.KEY_COLOR_WHITE, Const.VALUE_COLOR_WHITE);

        mResMap.put(Const.KEY_DIMEN_MODULE_WIDTH, Const.VALUE_DIMEN_MODULE_WIDTH);
        mResMap.put(Const.KEY_DIMEN_MODULE_HEIGHT, Const.VALUE_DIMEN_MODULE_HEIGHT);
        mResMap.put(Const.KEY_DIMEN_MODULE_TEXT_SIZE, Const.VALUE_DIMEN_MODULE_TEXT_SIZE);
        mResMap.put(Const.KEY_DIMEN_BTN_TEXT_SIZE, Const.VALUE_DIMEN_BTN_TEXT_SIZE);
        mResMap.put(Const.KEY_DIMEN_TAB_HEIGHT, Const.VALUE_DIMEN_TAB_HEIGHT);
        mResMap.put(Const.KEY_DIMEN_TAB_TEXT_SIZE, Const.VALUE_DIMEN_TAB_TEXT_SIZE);
        mResMap.put(Const.KEY_DIMEN_DIVIDER, Const.VALUE_DIMEN_DIVIDER);
        mResMap.put(Const.KEY_DIMEN_DIVIDER_V_MARGIN, Const.VALUE_DIMEN_DIVIDER_V_MARGIN);
        mResMap.put(Const.KEY_DIMEN_INDICATOR_HEIGHT, Const.VALUE_DIMEN_INDICATOR_HEIGHT);

        mResMap.put(Const.KEY_DIMEN_CONSOLE_BTN_WIDTH, Const.VALUE_DIMEN_CONSOLE_BTN_WIDTH);
        mResMap.put(Const.KEY_DIMEN_CONSOLE_BTN_HEIGHT, Const.VALUE_DIMEN_CONSOLE_BTN_HEIGHT);
        mResMap.put(Const.KEY_DIMEN_CONSOLE_BTN_PADDING_H, Const.VALUE_DIMEN_CONSOLE_BTN_PADDING_H);
        mResMap.put(Const.KEY_DIMEN_CONSOLE_BTN_PADDING_V, Const.VALUE_DIMEN_CONSOLE_BTN_PADDING_V);
        mResMap.put(Const.KEY_DIMEN_CONSOLE_BTN_MARGIN_RIGHT, Const.VALUE_DIMEN_CONSOLE_BTN_MARGIN_RIGHT);
        mResMap.put(Const.KEY_DIMEN_CONSOLE_BTN_RADIUS, Const.VALUE_DIMEN_CONSOLE_BTN_RADIUS);

        mResMap.put(Const.KEY_STRING_NAME, Const.VALUE_STRING_NAME);
        mResMap.put(Const.KEY_STRING_CLEAR, Const.VALUE_STRING_CLEAR);
        mResMap.put(Const.KEY_STRING_HIDE, Const.VALUE_STRING_HIDE);
        mResMap.put(Const.KEY_STRING_TAB_ALL, Const.VALUE_STRING_TAB_ALL);
        mResMap.put(Const.KEY_STRING_TAB_DEBUG, Const.VALUE_STRING_TAB_DEBUG);
        mResMap.put(Const.KEY_STRING_TAB_INFO, Const.VALUE_STRING_TAB_INFO);
        mResMap.put(Const.KEY_STRING_TAB_WARN, Const.VALUE_STRING_TAB_WARN);
        mResMap.put(Const.KEY_STRING_TAB_ERROR, Const.VALUE_STRING_TAB_ERROR);

    }
}
