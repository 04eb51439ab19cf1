/*
 * Serves game-hosted pages. Each request is decoded with MessageParser and checked or partly
 * handled natively by function name. Except for ajax, it is then forwarded as the raw message to
 * config.mOnJsActionListener, whose result becomes the page's response. Failed checks answer with
 * error -2 and a missing listener with error -4. Requests arriving before config is set are only
 * logged and never answered.
 */
package com.tortatix.activity.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.jsaction.SdkController;
import com.tortatix.activity.manager.ErrorMessages;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.MessageParser;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.SafariInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.util.UrlUtils;
import com.tortatix.jsbridge.ResponseCallback;

/**
 * 功 能 : 支持unity游戏bjs通信的js bridge实现类
 */
final class UnityWebviewBridge extends BaseWebviewBridge {

    @Override
    protected String getBridgeName() {
        return "unityweb";
    }

    @Override
    protected void handleMessage(String msg, final ResponseCallback callback) {
        processMessage(msg, callback);
    }


    private void processMessage(String msg, final ResponseCallback callback) {
        PLog.d(msg);
        if (config == null){
            PLog.e("config can't be null!!! please invoke ActivitySDK#init first!!!");
        } else {
            BaseInfo baseinfo = MessageParser.parse(msg);
            PLog.d(baseinfo.toString() + "-" + baseinfo.getFuncname());
            // 内部处理
            if ("getUserMes".equals(baseinfo.getFuncname())) {
                // only forwarded to the game below
            } else if ("custom".equals(baseinfo.getFuncname())) {
                // A custom request needs a type; the report type also records the event through
                // DfgaManager before being forwarded.
                if (TextUtils.isEmpty(((CustomInfo)baseinfo).getType())) {
                    callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
                    return;
                } else if (((CustomInfo)baseinfo).getType().equals("report")) {
                    DfgaManager.getInstance().reportCustomizeWebUrl(((CustomInfo)baseinfo).getEvent());
                }
            } else if ("share".equals(baseinfo.getFuncname())) {
                String url = ((ShareInfo)baseinfo).getUrl();
                String img = ((ShareInfo)baseinfo).getImg();
                String content = ((ShareInfo)baseinfo).getContent();
                if (!UrlUtils.isHttpUrl(url)
                        && TextUtils.isEmpty(img)
                        && TextUtils.isEmpty(content)) {
                    callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
                    return;
                }
            } else if ("safariOpen".equals(baseinfo.getFuncname())) {
                String type = ((SafariInfo)baseinfo).getType();
                String url = ((SafariInfo)baseinfo).getUrl();
                // A non-HTTP URL is rejected. An HTTP URL opens in an external app only for type
                // openOuter, and in both HTTP cases the request is still forwarded.
                if (UrlUtils.isHttpUrl(url)) {
                    if ("openOuter".equals(type)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (null != webView) {
                            try {
                                webView.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can view the URL, the failure is only logged and the
                                // request is still forwarded.
                                PLog.e(e.toString());
                            }
                        }
                    }
                } else {
                callback.onCallBack(ErrorMessages.getInstance().getMessage(-2));
                return;
                }
            } else if ("close".equals(baseinfo.getFuncname())) {
                ConsoleManager.getInstance().release();

                if (null != webView) {
                    PLog.d("clear webview");
                    // Loading empty HTML and clearing history leaves the WebView blank with no
                    // back entry to the closed page, before the close listener is told.
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                }
                if (config.mOnWebCloseListener != null) {
                    PLog.d("onWebClose");
                    config.mOnWebCloseListener.onWebClose();
                }
            } else if ("log".equals(baseinfo.getFuncname())) {
                String type = ((LogInfo)baseinfo).getType();
                String log = ((LogInfo)baseinfo).getLog();
                ConsoleManager.getInstance().addSdkLog(log, type);
            } else if ("ajax".equals(baseinfo.getFuncname())) {
                String key = ((AjaxInfo)baseinfo).getSignKey();
                String signatureValue = config.mSignatureInfo.get(key);
                SdkController.getInstance().ajax(signatureValue, (AjaxInfo)baseinfo, config.mHeaderInfo, callback);
                // ajax answers through SdkController with the given callback, so it returns here
                // and is not forwarded to the listener.
                return;
            } else if ("showConsole".equals(baseinfo.getFuncname())) {
                SdkController.getInstance().showConsole(webView);
            }
            // Every other function name reaches this point, including getUserMes and unknown
            // names.
            if (config.mOnJsActionListener != null) {
                // The listener receives the original message text, not the parsed object.
                config.mOnJsActionListener.onJsAction(msg, new ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        callback.onCallBack(result);
                        PLog.e(result);
                    }
                });
            } else {
                callback.onCallBack(ErrorMessages.getInstance().getMessage(-4));
            }
        }
    }
}
