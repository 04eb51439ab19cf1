/*
 * Every lookup goes through getResId, which asks Resources.getIdentifier for the name in the host
 * package. The public methods then turn the id into a color, dimension or string, or return it as
 * is for layouts and view ids.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resources of the host package looked up by name. A missing name throws
 * Resources.NotFoundException, which ResManager and ConsoleView catch to use their fallbacks.
 */
public class RUtil {

    public static int getResLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getResViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getResColor(Context context, String name) {
        return context.getResources().getColor(getResId(context, name, "color"));
    }

    /**
     * In pixels.
     */
    public static float getResDimen(Context context, String name) {
        return context.getResources().getDimension(getResId(context, name, "dimen"));
    }

    public static String getResString(Context context, String name) {
        return context.getResources().getString(getResId(context, name, "string"));
    }

    private static int getResId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 when nothing matches; throwing here keeps an id of 0 from
        // reaching callers.
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }
}
