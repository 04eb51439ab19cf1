package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.jsaction.SdkController;
import com.tortatix.activity.manager.ResourceStrings;
import com.tortatix.activity.util.UrlUtils;
import com.tortatix.jsbridge.BridgeMessage;
import com.tortatix.jsbridge.BridgeUtils;
import com.tortatix.jsbridge.RequestHandler;
import com.tortatix.jsbridge.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功 能 : sdkweb, unityweb通信的父类
 */
abstract class BaseWebviewBridge {
    /**
     * Non-null only until the first HTTP page finishes loading: messages sent earlier are buffered
     * here, then flushed and replaced by null so later ones go straight to dispatchMessage. init
     * does not reset it.
     */
    private List<BridgeMessage> startupMessages = new ArrayList<>();
    /**
     * Counter that keeps native callback ids distinct within this bridge; see sendMessage.
     */
    private long uniqueId = 0;
    private boolean pageLoaded = false;
    WebView webView;
    /**
     * Pending one-shot callbacks keyed by id; an entry is removed as soon as its response arrives.
     */
    Map<String, ResponseCallback> callbacks = new HashMap<>();
    Map<String, RequestHandler> handlers = new HashMap<>();
    ActivityConfig config;

    protected abstract String getBridgeName();
    protected abstract void handleMessage(String msg, ResponseCallback callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // sdk to override
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        PLog.e("code = " + error.getErrorCode());
        PLog.e("description = " + error.getDescription());
        PLog.e("url = " + request.getUrl().toString());
        // The bridge's own sentinel URL is excluded, so failures on it are not reported as page
        // load errors.
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            DfgaManager.getInstance().reportErrorOpenWebUrl(request.getUrl().toString(), getBridgeName(),
                    "{\"code\":" + error.getErrorCode()
                            + ", \"description\":\"" + error.getDescription().toString() + "\"}");
        }
    }

    /**
     * webview initialization
     */
    public void init(WebView webView, ActivityConfig config) {
        this.webView = webView;
        this.config = config;
        this.pageLoaded = false;
        // Every request the page sends under this handler name is routed to the subclass's
        // handleMessage.
        registerHandler("callWmNative", new RequestHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                handleMessage(data, callback);
            }
        });
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        DfgaManager.getInstance().reportStartOpenWebUrl(url, getBridgeName());

        PLog.d( "url = " + url);
        // 无网络、非安全域名或非http地址时关闭网页
        if (UrlUtils.isNetworkAvailable(webView.getContext())) {
            if (!UrlUtils.isAllowedDomain(url, config.mWebSecurityDomains)
                    && UrlUtils.isHttpUrl(url)) {
                Toast.makeText(webView.getContext(),
                        ResourceStrings.getString(webView.getContext(), "pw_act_security_domain_tip"),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (UrlUtils.isHttpUrl(url)) {
                    return;
                }
            }
        }
        if (config.mOnWebCloseListener != null) {
            PLog.d("onWebClose");
            config.mOnWebCloseListener.onWebClose();
        }
    }

    public void sendJsonToJs(String json) {
        PLog.d("json: " + json);
        // pageLoaded is set only in onPageFinished, so calls made while the page is still loading
        // are logged and dropped rather than queued. The page's reply goes to mOnJsActionListener,
        // whose own result is only logged.
        if (pageLoaded) {
            sendMessage("nativeToJs", json, new ResponseCallback() {
                @Override
                public void onCallBack(String result) {
                    if (null != config && null != config.mOnJsActionListener) {
                        config.mOnJsActionListener.onJsAction(result, new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                                PLog.d("result = " + result);
                            }
                        });
                    }

                }
            });
        } else {
            PLog.e("activity url is loading... please invoke nativeToJs(String) after onPageFinished()!!!");
        }
    }

    public void registerHandler(String handlerName, RequestHandler handler) {
        if (null != handler) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * WebResourceRequest variant, handled on android 7.0 (sdk 24) and above
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Android 7.0 this variant always returns false, so it intercepts no URL there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                url = URLDecoder.decode(url , "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (url.startsWith("yy://return/")) { // 如果是返回数据
                handleResponse(url);
                return true;
            } else if (url.startsWith("yy://")) {
                fetchMessageQueue();
                return true;
            }
        }
        return false;
    }

    /**
     * String url variant of the bridge url handling
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Starts as handled and is cleared only when the decoded URL carries neither bridge
        // prefix, so the WebView loads ordinary URLs itself.
        boolean handled = true;

        try {
            url = URLDecoder.decode(url , "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleResponse(url);
        } else if (url.startsWith("yy://")) {
            fetchMessageQueue();
        } else {
            handled = false;
        }

        return handled;
    }

    public void release() {
        SdkController.getInstance().release();
    }

    public void onPageFinished(WebView webView, String url) {
        if (UrlUtils.isHttpUrl(url)) {
            pageLoaded = true;
            DfgaManager.getInstance().reportFinishOpenWebUrl(url, getBridgeName());

            PLog.i("url = " + url);

            // The bridge script is loaded on every HTTP page finish, before the startup messages
            // are flushed, so they follow it.
            BridgeUtils.loadBridgeJs(webView, "");

            if (getStartupMessages() != null) {
                for (BridgeMessage m : getStartupMessages()) {
                    dispatchMessage(m);
                }
                // Switching to null makes queueMessage dispatch directly from now on, and a later
                // page finish skips this block.
                setStartupMessages(null);
            }

            if (config.mDebug) {
                SdkController.getInstance().showConsole(this.webView);
            }

        }
    }


    private void queueMessage(BridgeMessage message) {
        if (startupMessages != null) {
            PLog.d( "BaseWebviewBridge queueMessage() :: startupMessage");
            startupMessages.add(message);
        } else {
            PLog.d( "BaseWebviewBridge queueMessage() :: dispatchMessage");
            dispatchMessage(message);
        }
    }

    private void sendMessage(String handlerName, String data, ResponseCallback callback) {
        BridgeMessage m = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callback != null) {
            // The id joins the counter and the current thread's CPU time in milliseconds, so the
            // first call at thread time 42 gives JAVA_CB_1_42. A page message whose responseId
            // equals it finds this callback in fetchMessageQueue.
            String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            callbacks.put(callbackStr, callback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }



    private void setStartupMessages(List<BridgeMessage> startupMessages) {
        this.startupMessages = startupMessages;
    }

    private List<BridgeMessage> getStartupMessages() {
        return startupMessages;
    }

    private void dispatchMessage(BridgeMessage m) {
        // The escaping below lets the JSON survive inside the single-quoted JavaScript string. A
        // backslash not followed by u, t, r or n gets two more backslashes in front, so \/ becomes
        // \\\/. Every double or single quote not already preceded by a backslash gets one.
        String messageJSON = m.toJson();
        //escape special characters for json string
        messageJSON = messageJSON.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);
        // The command is only evaluated on the main thread; on any other thread the message is
        // only logged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView == null)
                throw new NullPointerException("UniWebView can't be null!!!");
            // evaluateJavascript exists from KitKat on; older releases run the command through
            // loadUrl instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PLog.d( "dispatchMessage() :: evaluateJavascript" + javascriptCommand);
                webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        logEvaluateResult(value);
                    }

                    public void logEvaluateResult(String value) {
                        PLog.d( "evaluateJavascript() value :: " + value);
                    }
                });
            } else {
                PLog.d("dispatchMessage() :: loadUrl" + javascriptCommand);
                webView.loadUrl(javascriptCommand);
            }
            PLog.d( "dispatchMessage() :: " + javascriptCommand);
        }
        PLog.d( "dispatchMessage()2 :: " + javascriptCommand);
    }

    private void handleResponse(String data) {
        String callbackId = BridgeUtils.parseCallbackId(data);
        ResponseCallback cb = callbacks.get(callbackId);
        String responseData = BridgeUtils.parseResponseData(data);
        // The callback fires once and is then removed; an unknown id is ignored.
        if (cb != null) {
            cb.onCallBack(responseData);
            callbacks.remove(callbackId);
        }
    }


    /**
     * fetch the messages queued on the js side
     */
    private void fetchMessageQueue() {
        // Nothing is fetched unless this runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrlWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();", new ResponseCallback() {
                @Override
                public void onCallBack(String data) {
                    List<BridgeMessage> list = null;
                    try {
                        list = BridgeMessage.parseList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // An unparsable or empty queue ends processing without touching any callback.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        String responseId = m.getResponseId();
                        // A message with a response id answers an earlier sendMessage; anything
                        // else is a request from the page.
                        if (!TextUtils.isEmpty(responseId)) {
                            ResponseCallback responseFunction = callbacks.get(responseId);
                            String responseData = m.getResponseData();
                            if (responseFunction != null) {
                                responseFunction.onCallBack(responseData);
                                callbacks.remove(responseId);
                            }
                        } else {
                            ResponseCallback responseFunction = null;
                            final String callbackId = m.getCallbackId();
                            // When the page wants an answer, the handler's result is wrapped in a
                            // message whose responseId is the page's callbackId and sent back
                            // through queueMessage. Without a callbackId the result is discarded.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new ResponseCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                        PLog.d( "BaseWebviewBridge onCallBack() :: data" + data);
                                        BridgeMessage responseMsg = new BridgeMessage();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new ResponseCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                        // do nothing
                                    }
                                };
                            }
                            RequestHandler handler;
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            // A request naming no registered handler is dropped and gets no
                            // response; init registers only callWmNative.
                            if (handler != null)
                                handler.handle(m.getData(), responseFunction);
                        }
                    }
                }
            });
        }
    }

    /**
     * load a javascript url and register the callback for its result
     */
    private void loadUrlWithCallback(String javascriptUrl, ResponseCallback responseCallback) {
        if (webView == null)
            throw new NullPointerException("UniWebView can't be null!!!");
        webView.loadUrl(javascriptUrl);
        // The callback is stored after loadUrl, in the same map handleResponse reads, under the
        // key BridgeUtils.parseFunctionName derives from the URL.
        callbacks.put(BridgeUtils.parseFunctionName(javascriptUrl), responseCallback);
    }
}
