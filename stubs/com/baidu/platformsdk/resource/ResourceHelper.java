// Stand-in for the channel SDK's resource lookup: a string's id by name (0 when there is none).
package com.baidu.platformsdk.resource;

import android.content.Context;

public class ResourceHelper {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
