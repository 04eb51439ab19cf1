/*
 * Assigns an id to a view built in code so layout rules can point at it.
 */
package com.brimemex.tool.console.utils;

import android.view.View;

public class ViewIdUtil {

    /**
     * The id only has to be distinct among the siblings that RelativeLayout rules refer to.
     */
    public static void setViewId(View view, int id) {
        view.setId(id);
    }
}
