/*
 * Lets a page and the game talk through the activity SDK. openWebView adds a full-screen WebView
 * over the current Unity activity and binds it to WebViewBridgeManager, with listeners that print
 * each page message and the page's close. It then loads the URL. The last message's ResultCallBack
 * is kept in pageCallBack so answer can reply to it later, while sendJson pushes JSON the other
 * way through ActivitySDK.
 */
package game;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's part of the web activity SDK beyond MainActivity's OpenURL: it pushes JSON to the open
 * page, and shows a page in its own WebView on its activity, bound to the SDK's unityweb bridge, whose
 * messages it prints (WebGame onJsAction <json>) and answers. Run them through Launch's -Dcalls.
 */
public final class WebGame {
    /**
     * Holds only the latest message's callback, since each new message replaces it. It is null
     * until the first message, so answer needs a message to have arrived first.
     */
    private static ResultCallBack pageCallBack;

    private WebGame() {
    }

    public static void sendJson(String json) {
        ActivitySDK.getInstance().sendJsonToJs(json);
    }

    public static void openWebView(String url) {
        Activity activity = UnityPlayer.currentActivity;
        WebView webView = new WebView(activity);
        // Added on top of the activity's existing content and filling it, without replacing the
        // game's views.
        activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ActivityConfig config = new ActivityConfig.Builder()
                .setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    @Override
                    public void onJsAction(String content, ResultCallBack callBack) {
                        System.out.println("WebGame onJsAction " + content);
                        pageCallBack = callBack;
                    }
                })
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        System.out.println("WebGame onWebClose");
                    }
                })
                .setWebSecurityDomains(new String[]{"activity-one.example"})
                .build();
        // The bridge is bound before loadUrl, so it is already in place when the page starts
        // loading.
        WebViewBridgeManager.getInstance().init(webView, config, null);
        webView.loadUrl(url);
    }

    /**
     * Answers the last message of the page in the game's WebView.
     */
    public static void answer(String json) {
        // Can answer the same callback more than once, since it is not cleared after use.
        pageCallBack.onResult(json);
    }
}
