// Stand-in for the channel SDK's account actions: the login page kind (c: 0, the channel's own
// account page), running an action task (a) and binding an older account (a: 91, b: DK) to the
// signed-in channel account, which answers success with the older account's user.
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.coder.LoginContext;

public class e {

    public static int c(Context context) {
        return 0;
    }

    public static void a(Context context, b task) {
        task.execute(context);
    }

    public static void a(Context context, LoginContext loginContext, String bduss, ICallback<Object> callback) {
        bind(loginContext, callback);
    }

    public static void b(Context context, LoginContext loginContext, String bduss, ICallback<Object> callback) {
        bind(loginContext, callback);
    }

    private static void bind(LoginContext loginContext, ICallback<Object> callback) {
        LoginContext.User user = loginContext == null ? null : loginContext.d();
        callback.onCallback(0, "", user == null ? new LoginContext() : new LoginContext(user.a(), user.b()));
    }
}
