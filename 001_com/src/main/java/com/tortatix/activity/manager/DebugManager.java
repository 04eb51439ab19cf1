/*
 * Turns on a debug mode for a WebView when the app's debug token list contains one fixed token,
 * and keeps that state in a static flag shared by the single instance. checkAndEnableDebug is the
 * entry point. On the first match, enableDebug sets the flag, marks the ActivityConfig as debug,
 * enables WebView content debugging, starts logging, attaches the view to SdkController and shows
 * a toast. Later calls, with the flag already set, only release the console and mark the new
 * config as debug.
 */
package com.tortatix.activity.manager;

import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.jsaction.SdkController;
import com.tortatix.activity.util.DebugTokenReader;

import java.util.List;

/**
 * 调试工具(可设置app内部或浏览器访问webview)
 */
public class DebugManager {

    /**
     * 是否能够使用调试
     */
    private static boolean debugEnabled;

    private DebugManager() {
    }

    private static class DebugManagerHolder {
        private static final DebugManager instance = new DebugManager();
    }

    public static DebugManager getInstance() {
        return DebugManagerHolder.instance;
    }

    /**
     * distinguish the debug token or not.
     */
    private boolean hasDebugToken(WebView webView) {
        // Tokens are read through the application context, so the result does not depend on the
        // Activity that hosts the view. A null or empty list means no debug.
        List<String> tokens = DebugTokenReader.readTokens(webView.getContext().getApplicationContext());
        if (tokens != null && !tokens.isEmpty()) {
            for (String token : tokens) {
                // Only an exact, case-sensitive match of the whole token counts.
                if ("wanmeiactivitysdkdebugtrue".equals(token)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void enableDebug(WebView webView, ActivityConfig activityConfig) {
        if (webView != null && activityConfig != null) {
            debugEnabled = true;
            activityConfig.mDebug = true;
            // setWebContentsDebuggingEnabled is available from API 19 and applies to every WebView
            // in the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            PLog.init(true);
            SdkController.getInstance().attachWebView(webView);
            Toast.makeText(webView.getContext(),
                    ResourceStrings.getString(webView.getContext(), "pw_log_start_success"),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void checkAndEnableDebug(WebView webView, ActivityConfig activityConfig) {
        if (webView != null && activityConfig != null) {
            // The static flag outlives a single WebView, so a later page with a new config is
            // switched to debug without reading the tokens again.
            if (debugEnabled) {
                ConsoleManager.getInstance().release();
                activityConfig.mDebug = true;
            } else if (hasDebugToken(webView)) {
                enableDebug(webView, activityConfig);
            }
        }
    }
}
