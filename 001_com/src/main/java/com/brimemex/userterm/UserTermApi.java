/*
 * Wraps one UserTermManager behind a single enum instance and forwards the user-term calls to it.
 * Every call except init is posted to a Handler on the main looper. Those calls therefore run on
 * the main thread, in the order they were posted, after the method has returned. The
 * data-collection toggles go to UserTermReporter instead of the manager.
 */
package com.brimemex.userterm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.util.Logger;
import com.brimemex.userterm.net.callback.IUserTermCallback;

public enum UserTermApi {
    INSTANCE;

    private UserTermManager mUserTerm;
    private Handler mHandler;

    /**
     * The enum constructor runs once, when INSTANCE is first used, and creates the manager and a
     * Handler bound to the main thread.
     */
    UserTermApi() {
        this.mUserTerm = new UserTermManager();
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Not posted: this reaches the manager synchronously on the calling thread.
     */
    public void init(Context context, int gameId, String gameKey, int channelId) {
        this.mUserTerm.init(context, gameId, gameKey, channelId);
    }

    /**
     * Posted to the main looper, so this may be called from any thread and returns before openUserTerm
     * runs.
     */
    public void openUserTerm(final Context context, final IUserTermCallback callback) {
        this.mHandler.post(new Runnable() {
            public void run() {
                mUserTerm.openUserTerm(context, callback);
            }
        });
    }

    public void agreeUserTerm() {
        Logger.debug("UserTerm", "UserTermApi agreeUserTerm");
        this.mHandler.post(new Runnable() {
            public void run() {
                mUserTerm.agreeUserTerm();
            }
        });
    }

    public void openComplianceOnWebView(final Context context) {
        this.mHandler.post(new Runnable() {
            public void run() {
                mUserTerm.openProtocolList(context);
            }
        });
    }

    public void disableDataCollect(final Context context) {
        this.mHandler.post(new Runnable() {
            public void run() {
                Logger.debug("UserTerm", "disableDataCollect");
                UserTermReporter.INSTANCE.disableDataCollect(context);
            }
        });
    }

    public void enableDataCollect(final Context context) {
        this.mHandler.post(new Runnable() {
            public void run() {
                Logger.debug("UserTerm", "enableDataCollect");
                UserTermReporter.INSTANCE.enableDataCollect(context);
            }
        });
    }
}
