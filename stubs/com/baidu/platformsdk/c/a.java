// Stand-in for the channel SDK's resource lookup: a string's id by name (0 when there is none).
package com.baidu.platformsdk.c;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceHelper;

public class a {

    public static int b(Context context, String name) {
        return ResourceHelper.getStringId(context, name);
    }
}
