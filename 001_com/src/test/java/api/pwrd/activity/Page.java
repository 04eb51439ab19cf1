/*
 * Calls the WebView's client directly through its Robolectric shadow, as the page's script would.
 * deliver pings, checks that the app asked for the queue and hands the queue back; received reads
 * the app's latest message out of the last evaluated script; failLoad reports a host-lookup error.
 * Each method reads the client from the shadow, so a client must be set on the WebView first.
 */
package api.pwrd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;

/**
 * A web page's part in the app's web views, which Robolectric's WebView cannot play (it runs no
 * script): messages as assets/WebViewJavascriptBridge.js sends and receives them, and a failed load
 * (the user terms' web view takes that too). Launch and the tests use it.
 */
public final class Page {
    /**
     * received strips this prefix and the closing "'); " to leave the escaped JSON.
     */
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    private Page() {
    }

    /**
     * The page queues the message, pings yy://, and hands the queue back when the app fetches it;
     * true when the app took the ping, fetched the queue and took it.
     */
    public static boolean deliver(WebView web, JSONObject message) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        boolean pinged = client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        boolean fetched = "javascript:WebViewJavascriptBridge._fetchQueue();".equals(shadowOf(web).getLastLoadedUrl());
        // URLEncoder writes a space as '+', so each '+' becomes %20; a literal '+' in the message
        // was already %2B. Example: {"a":"b c"} becomes %7B%22a%22%3A%22b%20c%22%7D.
        String queue = URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8").replace("+", "%20");
        // The return call is evaluated first and always, so the queue is handed over even when the
        // ping or the fetch check failed.
        return client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + queue) && pinged && fetched;
    }

    /** The app's last message to the page, the script's string escapes undone; null if none. */
    public static String received(WebView web) {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith(FROM_NATIVE)) {
            return null;
        }
        StringBuilder json = new StringBuilder();
        // From the end of the prefix to just before the closing "');", each backslash is dropped
        // and the character after it kept: a tail {\"a\":\"it\'s\"}'); gives {"a":"it's"}.
        for (int i = FROM_NATIVE.length(); i < script.length() - "');".length(); i++) {
            json.append(script.charAt(i) == '\\' ? script.charAt(++i) : script.charAt(i));
        }
        return json.toString();
    }

    /** The page's main frame, or a frame in it, fails to load: its host is not found. */
    public static void failLoad(WebView web, Uri url, boolean mainFrame) {
        // The proxy answers getUrl with url and every other call with mainFrame boxed, which is
        // what isForMainFrame returns.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? url : (Object) mainFrame);
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }
}
