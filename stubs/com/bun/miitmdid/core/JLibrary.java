// Stand-in for the device-identifier (MIIT OAID) vendor SDK: loading its library does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx;
    }
}
