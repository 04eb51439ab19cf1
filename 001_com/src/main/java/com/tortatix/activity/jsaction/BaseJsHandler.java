/*
 * Handles requests that a web page sends over the JS bridge. Each handle method casts the generic
 * BaseInfo to the model it expects, so a wrong model type throws ClassCastException. It then
 * validates the input and either answers the ResponseCallback at once with an ErrorMessages text,
 * does the work itself (opening a browser, logging to the console, sending HTTP), or passes the
 * request's original JSON to the host's OnJsActionListener through dispatchAction. A reply to the
 * page only ever goes back through the ResponseCallback it supplied.
 */
package com.tortatix.activity.jsaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.http.HttpCallback;
import com.tortatix.activity.http.HttpRequest;
import com.tortatix.activity.manager.ErrorMessages;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.SafariInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.util.JsonUtils;
import com.tortatix.activity.util.ParamUtils;
import com.tortatix.activity.util.SignUtils;
import com.tortatix.activity.util.UrlUtils;
import com.tortatix.jsbridge.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, so only subclasses such as ImageJsHandler are created, and they inherit these
 * default implementations.
 */
abstract class BaseJsHandler implements JsHandler {

    /**
     * Replies on the caller's current thread. ImageJsHandler's method of the same name instead
     * posts the reply to the UI thread.
     */
    private void sendResult(final ResponseCallback callback, final String result) {
        callback.onCallBack(result);
    }

    /**
     * Default does nothing; ImageJsHandler overrides it to close its dialog.
     */
    @Override
    public void onHide() {
    }

    /**
     * Sends the untouched original JSON to the host listener and relays whatever string the host
     * hands to ResultCallBack straight back to the page. With no listener registered, the page
     * gets the message for code -4. Any exception while looking up that message is only logged,
     * and the page then gets no reply.
     */
    private void dispatchAction(BaseInfo baseInfo,
                                final ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {

        PLog.w("mOnJsActionListener " + (listener == null ? "= null" : "!= null"));

        if (listener != null) {
            listener.onJsAction(baseInfo.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    PLog.d("onJsAction()  :: " + result);
                    sendResult(callback, result);
                    PLog.e(result);
                }
            });
        } else {
            try {
                sendResult(callback, ErrorMessages.getInstance().getMessage(-4));
            } catch (NullPointerException e) {
                PLog.e(e.getMessage());
            } catch (Exception e) {
                PLog.e(e.getMessage());
            }
        }
    }

    /**
     * Non-http URLs get the code -2 message. A valid URL launches ACTION_VIEW only when the action
     * is exactly "openOuter". On success, on any other action, or when no app can open the URL
     * (the exception is only logged), no callback is sent.
     */
    @Override
    public void handleOpenOuter(Context context, BaseInfo baseInfo, ResponseCallback callback) {

        SafariInfo safariInfo = (SafariInfo) baseInfo;
        String url = safariInfo.getUrl();

        if (!UrlUtils.isHttpUrl(url)) {
            callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
            return;
        }

        if ("openOuter".equals(safariInfo.getAction())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PLog.e(e.toString());
            }
        }
    }

    @Override
    public void handleShare(BaseInfo baseInfo, ResponseCallback callback,
                            ActivitySDK.OnJsActionListener listener) {

        ShareInfo shareInfo = ((ShareInfo) baseInfo);

        if ((!UrlUtils.isHttpUrl(shareInfo.getUrl()))
                && TextUtils.isEmpty(shareInfo.getImg())
                && TextUtils.isEmpty(shareInfo.getContent())) {

            callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
            return;
        }

        dispatchAction(shareInfo, callback, listener);
    }

    /**
     * Performs no validation; every such request goes to the host listener.
     */
    @Override
    public void handleAction(BaseInfo baseInfo, ResponseCallback callback,
                             ActivitySDK.OnJsActionListener listener) {

        dispatchAction(baseInfo, callback, listener);
    }

    @Override
    public void handleRequest(Context context, String signKey, BaseInfo baseInfo, Map<String, String> headers,
                              final ResponseCallback callback) {

        AjaxInfo ajaxInfo = (AjaxInfo) baseInfo;

        if (!UrlUtils.isHttpUrl(ajaxInfo.getUrl())) {
            sendResult(callback,
                    ErrorMessages.getInstance().getMessage(-2));
            return;
        }

        if (!UrlUtils.isNetworkAvailable(context)) {
            sendResult(callback,
                    ErrorMessages.getInstance().getMessage(-3));
            return;
        }

        // Any method other than a case-insensitive "get" is sent as POST. Parameters are attached
        // below only for "get" or "post", so a method such as "put" sends a POST with no
        // parameters.
        HttpRequest.Method requestType = "get".equalsIgnoreCase(ajaxInfo.getMethod())
                ? HttpRequest.Method.GET
                : HttpRequest.Method.POST;
        String url = ajaxInfo.getUrl();

        // JsonUtils.toMap may yield null, which is checked below. Encryption runs before ostype
        // and t are added, so those fields and the signature never pass through
        // ParamUtils.encrypt.
        HashMap<String, String> params = JsonUtils.toMap(ajaxInfo.getParams());
        if (!TextUtils.isEmpty(ajaxInfo.getEncryptKey()) && params != null && params.size() > 0) {
            ParamUtils.encrypt(params, (ajaxInfo.getEncryptKey()));
        }

        PLog.i(ajaxInfo.getParams());

        if (params == null) {
            params = new HashMap<>();
        }

        // add additional params
        params.put("ostype", "android");

        // The signature covers the whole map, including ostype and t, because they are added
        // first. "sign" itself is appended later and is not signed. With an empty signKey, neither
        // t nor sign is sent.
        String signature = "";
        if (!TextUtils.isEmpty(signKey)) {
            params.put("t", String.valueOf(System.currentTimeMillis()));
            signature = SignUtils.sign(params, signKey);
        }

        if ("get".equalsIgnoreCase(ajaxInfo.getMethod())) {
            StringBuilder tempUrl = new StringBuilder(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                tempUrl.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
            }

            if (!TextUtils.isEmpty(signature)) {
                tempUrl.append("sign=").append(signature);
            }
            url += tempUrl.toString();

            PLog.e(url);
        }


        HttpRequest request = new HttpRequest(url, requestType);
        // For POST the same map, plus sign when present, is sent as post parameters instead of in
        // the URL.
        if ("post".equalsIgnoreCase(ajaxInfo.getMethod())) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addPostParam(entry.getKey(), entry.getValue());
            }

            if (!TextUtils.isEmpty(signature)) {
                request.addPostParam("sign", signature);
            }
        }

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // The page receives either the raw response body or the exception's toString(), with
        // nothing added to tell the two apart.
        request.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PLog.e(result);
                sendResult(callback, result);

            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                sendResult(callback, e.toString());
            }
        });
    }

    /**
     * Sets up the console only when it is not already showing and a view is given. PLog.init(true)
     * is called before ConsoleManager.init.
     */
    @Override
    public void showConsole(View webView) {
        boolean isShowing = ConsoleManager.getInstance().isShowing();
        PLog.e("isShowing = " + isShowing + ", webView " + (webView == null ? "= null" : "!= null"));
        if (!isShowing && webView != null) {
            PLog.init(true);
            ConsoleManager.getInstance().init(webView);
        }
    }

    /**
     * Fire-and-forget: the content and type go straight to the console and no reply is sent to the
     * page.
     */
    @Override
    public void handleLog(BaseInfo baseInfo) {
        LogInfo logInfo = (LogInfo) baseInfo;
        ConsoleManager.getInstance()
                .addSdkLog(logInfo.getContent(), logInfo.getType());
    }

    /**
     * An empty type gets the code -2 message. Type "report" also reports the event through
     * DfgaManager, then still forwards the request to the host like every other type.
     */
    @Override
    public void handleCustom(BaseInfo baseInfo, final ResponseCallback callback,
                             ActivitySDK.OnJsActionListener listener) {
        CustomInfo customInfo = (CustomInfo) baseInfo;

        if (TextUtils.isEmpty(customInfo.getType())) {
            callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
            return;
        }


        if ("report".equals(customInfo.getType())) {
            DfgaManager.getInstance().reportCustomizeWebUrl(customInfo.getEvent());
        }

        dispatchAction(baseInfo, callback, listener);
    }
}
