/*
 * Defines what every channel adapter must supply and the helpers it uses to reach the core. The
 * helpers never keep state here: each one goes to the OneSDKCoreManager singleton, and the game
 * activity comes from OneSDKContext. getActivity therefore returns null until initOneSDKAPI has
 * run. Every overridable hook that takes a completion callback calls it synchronously on the
 * caller's thread. An override must still call that callback itself, because it is the only
 * completion signal the game gets.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.HashMap;

/**
 * 渠道的基类：渠道实现初始化、登录、支付、登出和基本信息，其余回调有默认实现。
 * The defaults complete at once; the back key leaves the exit view to the game.
 */
public abstract class OneSDKChannelBase {

    private static final String TAG = "OneSDKChannelBase";

    /**
     * The Builder makes the net mode mandatory and fills in MAINLAND as the locale unless the
     * channel sets another.
     */
    public abstract OneSDKDevConfig initOneSDKDevEnv();

    /**
     * The channel starts its own SDK here and reports through iChannelInit, either with
     * onChannelInitSucceed or with onChannelInitFail and a message.
     */
    public abstract void onInitImpl(IChannelInit iChannelInit);

    /**
     * The channel runs its own login and reports through iChannelLogin. After its own success it
     * can call loginOneSDK to sign the player in at the server.
     */
    public abstract void onLoginImpl(IChannelLogin iChannelLogin);

    /**
     * Converts the game's order into the channel's BaseOrderParams for the coming pay.
     */
    public abstract BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams);

    /**
     * Runs the channel's pay for one order. extraOne is passed through as given, and the outcome
     * goes to iChannelPay.
     */
    public abstract void onPayImpl(OneSDKOrderParams orderParams, String extraOne, IChannelPay iChannelPay);

    public abstract void onLogoutImpl(IChannelLogout iChannelLogout);

    public abstract int getMainChannelId();

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    /**
     * Supplies the ConfigReader for this channel's config asset.
     */
    public abstract ConfigReader getConfigReader();

    /**
     * The base class never calls the three float view hooks itself.
     */
    protected abstract void showFloatViewImpl();

    protected abstract void dismissFloatViewImpl();

    protected abstract void destroyFloatViewImpl();

    protected abstract String getLoginSchemeVersion();

    /**
     * Defaults to "1"; override it when a channel uses another pay scheme.
     */
    protected String getPaySchemeVersion() {
        return "1";
    }

    /**
     * Milliseconds the SDK's server requests may take.
     */
    protected int getChannelNetworkTimeout() {
        // 10000 ms is 10 seconds, the same value HttpConfig starts with.
        return 10000;
    }

    /**
     * Null by default; a channel with an identification overrides this.
     */
    protected OneSDKIdentification getChannelIdentification() {
        return null;
    }

    // 渠道给核心和游戏的帮助方法
    //---------------------------------------------------------------------------------------------

    protected Activity getActivity() {
        // Null until OneSDKManagerAPI.initOneSDKAPI has set the game activity.
        return OneSDKContext.getGameActivity();
    }

    protected HashMap<String, Param> getInitConfig() {
        // Goes through the core on every call instead of caching the map in the channel.
        return OneSDKCoreManager.getInstance().getInitConfig();
    }

    /**
     * 渠道侧登出（会话失效、切换账号）
     */
    protected void onesdkChannelLogoutSuccess() {
        // Tells the core the player was logged out from the channel's side, not by the game's
        // onesdkLogout.
        OneSDKCoreManager.getInstance().onLogoutSuccess();
    }

    /**
     * 渠道登录成功后，到 onesdk 服务器登录
     */
    protected void loginOneSDK(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin channelLogin) {
        // Hands the channel's login result to the core, with channelLogin as the listener for the
        // server's answer.
        OneSDKCoreManager.getInstance().startChannelLogin(activity, loginParams, channelLogin);
    }

    /**
     * The id the order server gave the order being paid.
     */
    protected String getOneSDKOrderId() {
        // Reads whatever id the core's current order info holds, so it is meant for use while a
        // pay is running.
        return OneSDKCoreManager.getInstance().getOrderInfo().getOrderId();
    }

    protected void onesdkUploadChannelUserInfo(OneSDKChannelUserInfo channelUserInfo) {
        // Passes the channel's uid and real-name state on to the core.
        OneSDKCoreManager.getInstance().submitChannelUserInfo(channelUserInfo);
    }

    // 渠道自定义的接口
    //---------------------------------------------------------------------------------------------

    public boolean commonIsSupportFunction(String functionFlag) {
        // Answers false for every flag, so the game sees no custom function unless a channel
        // overrides this.
        return false;
    }

    public void commonCallFunction(String functionFlag, OneSDKParam oneSDKParam, IOneSDKListener... iOneSDKListener) {
        // Only logs. No listener is called, so a game waiting on a listener for an unsupported
        // flag gets no answer.
        LogUtil.d(TAG, "commonCallFunction not supported: " + functionFlag);
    }

    // 角色信息
    //---------------------------------------------------------------------------------------------

    protected void submitCreateRoleUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        // A channel that reports role data overrides these four hooks and must still call
        // iCompleteCallback so the game gets its completion.
        iCompleteCallback.onComplete();
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        iCompleteCallback.onComplete();
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        iCompleteCallback.onComplete();
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        iCompleteCallback.onComplete();
    }

    // 返回键与生命周期
    //---------------------------------------------------------------------------------------------

    /**
     * A channel without an exit view leaves it to the game.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback iExitCallBack) {
        // Only the back key is handled. The game is told to show its own exit view, and true marks
        // the key as consumed. Every other key returns false, so the game handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iExitCallBack.onGameHasExitView();
            return true;
        }
        return false;
    }

    public void onRelease(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        // Completes at once. A channel with resources to free overrides this and calls the
        // callback after freeing them.
        iCompleteCallBack.onComplete();
    }

    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        // The lifecycle defaults ignore their arguments and call the callback before returning.
        iCompleteCallBack.onComplete();
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        // Through OneSDKAPI, permission results reach this hook only after the core has seen them.
        iCompleteCallBack.onComplete();
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        // A channel that starts its own activity gets the result here and calls completeCallBack
        // once it has handled it.
        completeCallBack.onComplete();
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        completeCallBack.onComplete();
    }
}
