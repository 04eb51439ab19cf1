/*
 * Resolves resources by name in the app's own package at runtime through getIdentifier, so strings
 * defined by the host app can be found without a generated R id.
 */
package com.tortatix.activity.manager;

import android.content.Context;

/**
 * 功 能 : 按名字查找app包里的资源
 */
public class ResourceStrings {

    /**
     * "" when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getResources().getString(id);
    }

    /**
     * 0 when the app has no resource of that name and type.
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
