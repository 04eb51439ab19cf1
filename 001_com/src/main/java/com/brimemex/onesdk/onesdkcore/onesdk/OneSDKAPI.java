/*
 * Holds no state. core() and channel() fetch the OneSDKCoreManager singleton on every call, and
 * channel() asks it for its current OneSDKChannelBase. onRestart and permission results go through
 * the core before they reach the channel. The two window hooks complete here, with neither the
 * core nor the channel involved.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * Account, pay and role calls go to the core; the activity's lifecycle goes to the channel.
 */
final class OneSDKAPI implements IOneSDKAPI {

    /**
     * Fetched on each call instead of held in a field, so an OneSDKAPI can exist before the core
     * singleton does.
     */
    private static OneSDKCoreManager core() {
        return OneSDKCoreManager.getInstance();
    }

    /**
     * Reached through the core, so it is whatever channel the core holds at the moment of the
     * call.
     */
    private static OneSDKChannelBase channel() {
        return OneSDKCoreManager.getInstance().getChannelBase();
    }

    @Override
    public void onesdkSetDebug(boolean debug) {
        core().setDebug(debug);
    }

    @Override
    public void onesdkInit(int appId, String appKey, IOneSDKAPICallback.IInitCallback initCallback,
                           IOneSDKAPICallback.ILoginCallback loginCallback, IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        // Passes all five arguments to the core unchanged.
        core().init(appId, appKey, initCallback, loginCallback, logoutCallback);
    }

    @Override
    public void onesdkLogin() {
        core().login();
    }

    @Override
    public void onesdkLogout() {
        core().logout();
    }

    @Override
    public void onesdkPay(OneSDKOrderParams orderParams, IOneSDKAPICallback.IPayCallback payCallback) {
        // The order request sends the paying role's data from here.
        core().getOrderInfo().setOrderParams(orderParams);
        // The same orderParams object is both stored in the order info and passed to pay.
        core().pay(orderParams, payCallback);
    }

    @Override
    public void onesdkSubmitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitEnterServer(userInfo, callback);
    }

    @Override
    public void onesdkSubmitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitCreateRole(userInfo, callback);
    }

    @Override
    public void onesdkSubmitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitLevelUp(userInfo, callback);
    }

    @Override
    public void onesdkSubmitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitExitServer(userInfo, callback);
    }

    @Override
    public int onesdkGetChannelId() {
        // The id comes from the core, not from the channel object directly.
        return core().getChannelId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        // Lifecycle calls go straight to the channel, and it is the channel that reports
        // completion through the callback.
        channel().onCreate(savedInstanceState, callback);
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onStart(callback);
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        // The core sees the restart before the channel does, but only the channel is given the
        // callback.
        core().onRestart();
        channel().onRestart(callback);
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onResume(callback);
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onPause(callback);
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onStop(callback);
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onDestroy(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback) {
        // The channel's answer is returned unchanged; false means the game handles the key.
        return channel().onKeyDown(keyCode, event, exitCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onConfigurationChanged(newConfig, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onActivityResult(requestCode, resultCode, data, callback);
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onNewIntent(intent, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onSaveInstanceState(outState, callback);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onRestoreInstanceState(savedInstanceState, callback);
    }

    /**
     * The channel has no window hooks.
     */
    @Override
    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        // Completes synchronously, like onAttachedToWindow.
        callback.onComplete();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           IOneSDKAPICallback.ICompleteCallback callback) {
        // The core is called first and the channel second. Both are handed the same callback
        // object, and the channel's default hook completes it.
        core().onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        channel().onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }
}
