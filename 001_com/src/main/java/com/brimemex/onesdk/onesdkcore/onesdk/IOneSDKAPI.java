/*
 * The game-facing API. The game first calls onesdkInit with its app id, its key and the init,
 * login and logout callbacks. After that come login, logout, pay and role submissions. The game
 * also forwards each activity lifecycle event together with a completion callback that it gets
 * back once the event is handled.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * The game's SDK calls: init, account, pay, role data and the activity's lifecycle.
 */
public interface IOneSDKAPI extends IProguard {

    void onesdkSetDebug(boolean debug);

    /**
     * Login and logout results arrive on the callbacks given here, since onesdkLogin and
     * onesdkLogout take no callback of their own.
     */
    void onesdkInit(int appId, String appKey, IOneSDKAPICallback.IInitCallback initCallback,
                    IOneSDKAPICallback.ILoginCallback loginCallback, IOneSDKAPICallback.ILogoutCallback logoutCallback);

    void onesdkLogin();

    void onesdkLogout();

    /**
     * Pay results arrive on payCallback, and every outcome carries the order id.
     */
    void onesdkPay(OneSDKOrderParams orderParams, IOneSDKAPICallback.IPayCallback payCallback);

    /**
     * Role submissions give back completion only; the channel's default hooks call the callback at
     * once.
     */
    void onesdkSubmitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    void onesdkSubmitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    void onesdkSubmitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    void onesdkSubmitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * Answers the channel id the core holds.
     */
    int onesdkGetChannelId();

    void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback);

    void onStart(IOneSDKAPICallback.ICompleteCallback callback);

    void onRestart(IOneSDKAPICallback.ICompleteCallback callback);

    void onResume(IOneSDKAPICallback.ICompleteCallback callback);

    void onPause(IOneSDKAPICallback.ICompleteCallback callback);

    void onStop(IOneSDKAPICallback.ICompleteCallback callback);

    void onDestroy(IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * Returns whether the key was consumed. For the back key, exitCallback says whether the
     * channel showed its exit view or the game must show its own.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback);

    void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback);

    void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback);

    void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback);

    void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * The window hooks complete at once, because no channel receives them.
     */
    void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback);

    void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * Permission results go to the core first and then to the channel, both with the same
     * callback.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                    IOneSDKAPICallback.ICompleteCallback callback);
}
