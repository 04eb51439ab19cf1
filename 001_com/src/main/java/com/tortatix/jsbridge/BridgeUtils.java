package com.tortatix.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Scanner;

/**
 * 功 能 : js bridge的url解析与js注入
 * 页面返回数据的url: yy://return/{function}/{data}
 */
public class BridgeUtils {
    private static final String RETURN_DATA = "yy://return/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";
    private static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    /**
     * Injects the page side of the bridge, read from the asset at path ("" for the default one).
     */
    public static void loadBridgeJs(WebView view, String path) {
        String js = readAsset(view, TextUtils.isEmpty(path) ? BRIDGE_JS : path);
        // A failed read yields an empty string, so nothing is loaded and no error reaches the
        // caller.
        if (!TextUtils.isEmpty(js)) {
            view.loadUrl("javascript:" + js);
        }
    }

    private static String readAsset(WebView view, String path) {
        try {
            Scanner scanner = new Scanner(view.getContext().getAssets().open(path), "UTF-8");
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token. An empty asset throws, and the catch turns that into "".
            String js = scanner.useDelimiter("\\A").next();
            scanner.close();
            return js;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * yy://return/_fetchQueue/[...] gives _fetchQueue.
     */
    public static String parseCallbackId(String url) {
        // replace removes every occurrence of the prefix, not only a leading one; with no slash
        // after it, the whole rest is returned.
        String rest = url.replace(RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /**
     * yy://return/_fetchQueue/[...] gives [...]; the data may hold slashes itself.
     */
    public static String parseResponseData(String url) {
        String rest = url.replace(RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /**
     * javascript:WebViewJavascriptBridge._fetchQueue(); gives _fetchQueue.
     */
    public static String parseFunctionName(String jsUrl) {
        // The pattern is greedy from the first ( to the last ), so
        // _handleMessageFromNative('a(b)'); also gives _handleMessageFromNative.
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);?", "");
    }
}
