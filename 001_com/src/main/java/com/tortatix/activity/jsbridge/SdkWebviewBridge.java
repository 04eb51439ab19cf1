/*
 * Serves the SDK's own pages by decoding each bridge request with MessageParser and dispatching on
 * its function name to SdkController. It passes along the page's response callback and listeners
 * from config. Activity results are forwarded to the same controller. An unrecognized function
 * name is answered at once with error message -1.
 */
package com.tortatix.activity.jsbridge;

import android.content.Intent;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.jsaction.SdkController;
import com.tortatix.activity.manager.ErrorMessages;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.MessageParser;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.jsbridge.ResponseCallback;

/**
 * 功 能 : 用于支持sdk内部,用于通信的js bridge实现类
 */
final class SdkWebviewBridge extends BaseWebviewBridge {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getBridgeName() {
        return "sdkweb";
    }

    @Override
    protected void handleMessage(String msg, ResponseCallback callback) {
        processMessage(msg, callback);
    }

    /**
     * Becomes true as soon as any candidate equals the message's function name; with no
     * candidates, or a null name, it stays false.
     */
    private boolean matchesFuncname(BaseInfo baseInfo, String... matches) {
        boolean match = false;
        for (String s : matches) {
            match = s.equals(baseInfo.getFuncname());
            if (match) {
                break;
            }
        }
        return match;
    }


    private void processMessage(String msg, ResponseCallback callback) {
        // The casts in the ajax, share, custom and log branches require MessageParser.parse to
        // return the matching BaseInfo subtype.
        BaseInfo baseinfo = MessageParser.parse(msg);
        PLog.d(baseinfo.toString() + "-" + baseinfo.getFuncname());
        if (matchesFuncname(baseinfo, "ajax")) {
            String key = ((AjaxInfo)baseinfo).getSignKey();
            // The signature value stored in config under the request's sign key is passed to ajax
            // together with config's header map.
            String signatureValue = config.mSignatureInfo.get(key);
            SdkController.getInstance().ajax(signatureValue, (AjaxInfo)baseinfo, config.mHeaderInfo, callback);
        } else if (matchesFuncname(baseinfo, "close")) {
            // close, log and showConsole make no use of the response callback here.
            SdkController.getInstance().close();
        } else if (matchesFuncname(baseinfo, "safariOpen")) {
            SdkController.getInstance().safariOpen(webView.getContext(), baseinfo, callback);
        } else if (matchesFuncname(baseinfo, "share")) {
            SdkController.getInstance().share((ShareInfo)baseinfo, callback, config.mOnJsActionListener);
        } else if (matchesFuncname(baseinfo, "getUserMes")) {
            SdkController.getInstance().getUserMes(baseinfo, callback, config.mOnJsActionListener);
        } else if (matchesFuncname(baseinfo, "uploadImg")) {
            SdkController.getInstance().uploadImg(webView.getContext(), baseinfo, callback);
        } else if (matchesFuncname(baseinfo, "uploadImgPicker")) {
            // uploadImgPicker takes the same path as uploadImg.
            SdkController.getInstance().uploadImg(webView.getContext(), baseinfo, callback);
        } else if (matchesFuncname(baseinfo, "imgPicker")) {
            SdkController.getInstance().imgPicker(webView.getContext(), baseinfo, callback);
        } else if (matchesFuncname(baseinfo, "custom")) {
            SdkController.getInstance().custom((CustomInfo)baseinfo, callback, config.mOnJsActionListener);

        } else if (matchesFuncname(baseinfo, "log")) {
            SdkController.getInstance().log((LogInfo)baseinfo);
        } else if (matchesFuncname(baseinfo, "showConsole")) {
            SdkController.getInstance().showConsole(webView);
        } else {
            // Unlike UnityWebviewBridge, unknown names are not forwarded to mOnJsActionListener.
            callback.onCallBack(ErrorMessages.getInstance().getMessage(-1));
        }
    }
}
