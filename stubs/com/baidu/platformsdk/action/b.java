// Stand-in for the channel SDK's account action task: e.a(context, task) runs execute.
package com.baidu.platformsdk.action;

import android.content.Context;

public abstract class b {

    public b(Context context) {
    }

    protected abstract void onPreActionFail(Context context, int errorCode, String errorMsg);

    protected abstract void execute(Context context);
}
