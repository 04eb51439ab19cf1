/*
 * Entry point the game calls. init stores the config and installs the default statistics delegate.
 * showWMWebViewWithUrl initialises ErrorMessages and ScreenMetrics from the activity, then shows a
 * WebDialog that carries that config. release tears down the bridge and the console. The config
 * field is the only state here, and it gates showing: a show before init, or after release, only
 * logs an error and returns. Pages reach the game through OnJsActionListener, and the game reaches
 * the page through sendJsonToJs.
 */
package com.tortatix.activity;

import android.app.Activity;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DefaultDfgaInterface;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.ErrorMessages;
import com.tortatix.activity.manager.ScreenMetrics;
import com.tortatix.activity.web.WebDialog;

/**
 * 功 能 : 活动sdk入口. init once with the config, then showWMWebViewWithUrl opens a page in a
 * WebDialog on the given activity.
 */
public class ActivitySDK {

    /**
     * The page's requests for the game (getUserMes, share, custom): content is the page's json,
     * and the game's answer goes back through callBack.
     */
    public interface OnJsActionListener {
        void onJsAction(String content, ResultCallBack callBack);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    /**
     * Null until init and null again after release; showWMWebViewWithUrl checks it before doing
     * anything.
     */
    private ActivityConfig config;

    private ActivitySDK() {
    }

    /**
     * The holder class is loaded only on the first getInstance call. The singleton is therefore
     * built lazily and exactly once, and class loading supplies the locking.
     */
    private static class ActivitySDKHolder {
        private static final ActivitySDK instance = new ActivitySDK();
    }

    public static ActivitySDK getInstance() {
        return ActivitySDKHolder.instance;
    }

    public void init(ActivityConfig config) {
        this.config = config;
        DfgaManager.getInstance().setDelegate(new DefaultDfgaInterface());
    }

    public void showWMWebViewWithUrl(Activity activity, String url) {
        if (config == null) {
            PLog.e("config can't be null!!! please invoke ActivitySDK#init first!!!");
            return;
        }
        // Runs on every show and before the dialog is created, with the application context for
        // the messages and the activity itself for the screen size.
        ErrorMessages.getInstance().init(activity.getApplicationContext());
        ScreenMetrics.getInstance().initScreenSize(activity);
        WebDialog dialog = WebDialog.newInstance(url);
        dialog.setConfig(config);
        // The dialog goes through the activity's platform FragmentManager, not a support-library
        // one, under the tag "WebDialog".
        dialog.show(activity.getFragmentManager(), "WebDialog");
    }

    /**
     * Hands json on to the open page's nativeToJs handler; the page's answer goes to the
     * OnJsActionListener.
     */
    public void sendJsonToJs(String json) {
        WebViewBridgeManager.getInstance().sendJsonToJs(json);
    }

    /**
     * Dismisses the open page and its console; showWMWebViewWithUrl does nothing until the next
     * init.
     */
    public void release() {
        WebViewBridgeManager.getInstance().release();
        ConsoleManager.getInstance().release();
        config = null;
    }
}
