/*
 * Builds the console's background drawables from sizes and colors resolved by ResManager, so app
 * resources take precedence over the Const defaults.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

public class DrawableUtil {

    /**
     * Sets the divider width and deep-gray color on the shape's paint; with the defaults the width
     * is 1dp converted to pixels.
     */
    public static ShapeDrawable getConsoleBackground(Context context) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        int width = ResManager.getInstance().getDimen(context,Const.KEY_DIMEN_DIVIDER);
        shapeDrawable.getPaint().setStrokeWidth(width);
        shapeDrawable.getPaint().setColor(ResManager.getInstance().getColor(context, Const.KEY_COLOR_GRAY_DEEP));
        return shapeDrawable;
    }


    /**
     * Green rounded rectangle; with the defaults its intrinsic size is 80dp by 40dp with an 8dp
     * corner radius, each converted to pixels, e.g. 160 by 80 with radius 16 at density 2.0.
     */
    public static GradientDrawable getConsoleButtonBackground(Context context){
        int width = ResManager.getInstance().getDimen(context,Const.KEY_DIMEN_CONSOLE_BTN_WIDTH);
        int height = ResManager.getInstance().getDimen(context,Const.KEY_DIMEN_CONSOLE_BTN_HEIGHT);
        int radius = ResManager.getInstance().getDimen(context,Const.KEY_DIMEN_CONSOLE_BTN_RADIUS);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        drawable.setCornerRadius(radius);
        drawable.setColor(ResManager.getInstance().getColor(context, Const.KEY_COLOR_GREEN));
        return drawable;
    }
}
