// Stand-in for the channel SDK's toast helper.
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class z {

    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
