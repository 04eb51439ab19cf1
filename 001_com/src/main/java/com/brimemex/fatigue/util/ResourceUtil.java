/*
 * Looks up resources by name in the app package and converts dp to pixels.
 */
package com.brimemex.fatigue.util;

import android.content.Context;

/**
 * 按名字查找app包里的资源
 */
public class ResourceUtil {

    /**
     * 找不到时返回0
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28
        // pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
