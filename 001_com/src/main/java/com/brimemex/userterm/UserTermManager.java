/*
 * Shows a consent dialog for the user terms and privacy policy, then reports agreement or refusal
 * to the caller through IUserTermCallback. openUserTerm decides whether a dialog is needed at all,
 * using the static agreed flag, a per-channel entry in a bundled JSON asset, flags kept by
 * UserTermStore and, for users who agreed before, a server check. When a dialog is needed, the two
 * content parts are taken from the server, the local entry or the built-in defaults into
 * tipsConfig, then put into an HTML asset template and loaded into a WebView. The first refusal
 * switches the page to part two, and a second refusal closes the dialog as a disagreement. Clicks,
 * page views and subpage views are reported through UserTermReporter, and agreement is also posted
 * with AgreeTipRequest.
 */
package com.brimemex.userterm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.Logger;
import com.google.gson.reflect.TypeToken;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.userterm.util.StringCodec;
import com.brimemex.userterm.util.UserTermStore;
import com.brimemex.userterm.net.AgreeTipRequest;
import com.brimemex.userterm.net.CheckTipRequest;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.userterm.net.bean.LocalUserTerm;
import com.brimemex.userterm.net.bean.WhetherAgreeTips;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.brimemex.userterm.net.callback.TipCheckCallback;
import com.brimemex.userterm.net.callback.TipIResponseCallback;
import com.brimemex.userterm.ui.BaseWebViewClient;
import com.brimemex.userterm.ui.WebViewDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Holds state between calls, so openUserTerm, the button listeners and the dismiss listener must
 * all run on the same instance that init configured.
 */
class UserTermManager {
    /**
     * Static, so it is shared by every instance for the life of the process. Once it is true,
     * openUserTerm calls agree() straight away and shows no dialog.
     */
    private static boolean agreed = false;
    /**
     * appId, appKey and channelId are only stored by init and passed to the requests, the reporter
     * and the local channel lookup.
     */
    private int appId;
    private String appKey;
    /**
     * Replaced by every openUserTerm and by a non-null openProtocolList argument, and used to
     * inflate layouts, read assets and check that the activity can still show dialogs.
     */
    private Context context;
    /**
     * The dialog currently on screen, kept so that a second showDialog can close it before
     * building a new one.
     */
    private Dialog dialog;
    private IUserTermCallback callback;
    /**
     * Set only from a matching local channel entry; when it is empty the layout's own title text
     * stays.
     */
    private String title;
    /**
     * Cached content parts; once both parts are filled from the server or from local content, a
     * later openUserTerm for an agreed user can show them again without a request.
     */
    private WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean tipsConfig;
    /**
     * True while showDialog closes an old dialog on purpose, so the dismiss listener does not
     * treat that close as a refusal.
     */
    private boolean dismissing;
    /**
     * The template read in setupWebView, kept so the disagree button can render part two into it
     * later.
     */
    private String htmlTemplate;
    /**
     * False while part one is shown; the first disagree click sets it, and both buttons read it to
     * pick their report codes.
     */
    private boolean showingPartTwo = false;
    private int channelId;

    /**
     * Nothing is checked here. checkConfig only logs missing values when openUserTerm runs.
     */
    void init(Context context, int appId, String appKey, int channelId) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    /**
     * Only a null context fails the check; a zero appId, an empty appKey or a channelId of zero or
     * less is logged and the flow goes on.
     */
    private boolean checkConfig() {
        if (this.appId == 0) {
            Logger.debug("UserTerm", "init mAppId=" + this.appId);
        }
        if (TextUtils.isEmpty(this.appKey)) {
            Logger.debug("UserTerm", "init mAppKey null.");
        }
        if (this.channelId <= 0) {
            Logger.debug("UserTerm", "init mChannelId=" + this.channelId);
        }
        return this.context != null;
    }

    /**
     * 显示用户协议
     */
    void openUserTerm(Context context, IUserTermCallback callback) {
        if (callback == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        }

        // The static flag short-circuits every later call in the process, so the callback fires at
        // once with no dialog and no network request.
        if (agreed) {
            callback.agree();
        } else {
            this.context = context;
            if (!checkConfig()) {
                Logger.debug("UserTerm", "openUserTerm init fail! mAppId=" + this.appId);
                // Without a context no dialog can be built, so the caller is let through as if the
                // user had agreed.
                callback.agree();
            } else {
                // Stored before showUserTerm, because onAgreed and onDisagreed, which may run
                // later from network or click callbacks, report through this field.
                this.callback = callback;
                try {
                    showUserTerm();
                } catch (Exception e) {
                    Logger.error("UserTerm", "openUserTerm Exception:" + e.getMessage());
                    // Any exception while building the dialog, such as a missing layout resource,
                    // counts as agreement, so a display failure never blocks the caller.
                    onAgreed();
                }
            }

        }
    }

    void openProtocolList(Context context) {
        // The context passed in takes priority, since a stored one may belong to an activity
        // that has finished since.
        if (context != null) {
            this.context = context;
        }
        openUrlOnWebView("https://static.games.example/www/protocolList.html", false);
    }

    /**
     * 显示协议内容
     */
    private void showUserTerm() {
        // A local entry marked closed skips the terms for this channel entirely, even before
        // checking whether the user agreed before.
        LocalUserTerm localUserTerm = findLocalUserTerm();
        if (localUserTerm != null && localUserTerm.isClose()) {
            Logger.debug("UserTerm", "getUserTerm localUserTerm close");
            onAgreed();
        } else if (UserTermStore.isUserTermAgreed(this.context)) {
            if (tipsConfig == null || TextUtils.isEmpty(tipsConfig.getContentPart1())
                    || TextUtils.isEmpty(tipsConfig.getContentPart2())) {
                // 请求网络获取协议内容
                fetchTipsConfig();
            } else {
                showDialog(tipsConfig);
            }
        } else {
            // A first-time user goes through the per-channel check and then local or default
            // content, without a network request.
            registerChannelServeTermInfo(localUserTerm);
        }
    }


    private void registerChannelServeTermInfo(LocalUserTerm localUserTerm) {
        // A stored agreement for this channelId ends the flow at once as agreed.
        boolean currentChannelAgreed = UserTermStore.isHaveAgreeBefore(context, channelId);
        // 之前此渠道点击过同意,直接进入游戏
        if (currentChannelAgreed) {
            onAgreed();
        } else { // 检查是否加入本地静态协议内容
            // Created here so the setters below always have a target; a cached config from an
            // earlier server reply is overwritten in place.
            if (tipsConfig == null) {
                tipsConfig = new WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean();
            }
            // The local entry is used only when both parts are non-empty, so an entry with just
            // one part falls back to the built-in text.
            if (localUserTerm != null && !TextUtils.isEmpty(localUserTerm.getContentPart1())
                    && !TextUtils.isEmpty(localUserTerm.getContentPart2())) {
                title = localUserTerm.getTitle();
                tipsConfig.setContentPart1(localUserTerm.getContentPart1());
                tipsConfig.setContentPart2(localUserTerm.getContentPart2());
            } else { // 本地配置协议不存在时显示默认的协议内容
                // Channel 9 gets a shorter part one: it has no paragraph about information
                // collected by channel parties and no third link in its closing list. Part two is
                // the same in both branches.
                if (channelId == 9) {
                    // The content is stored entity-escaped; formatContent turns each entity back
                    // into markup, so "&lt;p&gt;" becomes "<p>" before the page loads.
                    tipsConfig.setContentPart1(
                            "&lt;body&gt;\n" + "&lt;!-- 温馨提示2-1 --&gt;\n" + "&lt;p&gt;欢迎您使用示例公司的服务！我们将按照 " +
                                    "《&lt;a" +
                                    " " +
                                    "href=&quot;https://static.games.example/www/contract.html&quot; " +
                                    "target=&quot;_blank&quot; t=&quot;示例公司用户协议&quot;&gt;示例公司用户协议&lt;/a&gt;》向您提供服务，并按照" +
                                    "《&lt;a" +
                                    " " +
                                    "href=&quot;https://static.games.example/www/privacy.html&quot; " +
                                    "target=&quot;_blank&quot; " +
                                    "t=&quot;示例公司个人信息保护政策&quot;&gt;示例公司个人信息保护政策&lt;/a&gt;》收集和处理您的个人信息。&lt;/p&gt;\n" + "&lt;p&gt;&lt;b&gt;&lt;u&gt;请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。&lt;/u&gt;&lt;/b&gt;&lt;/p&gt;\n" +
                                    "&lt;p&gt;&lt;b&gt;点击“同意”表示您已理解并接受：&lt;/b&gt;&lt;/p&gt;\n" + "&lt;p&gt;《&lt;a href=&quot;https" +
                                          "://static.games" +
                                          ".example/www/contract.html&quot;" + " target=&quot;_blank&quot; " +
                                          "t=&quot;示例公司用户协议&quot;&gt;示例公司用户协议&lt;/a&gt;》\n" + "《&lt;a " +
                                          "href=&quot;https://static.games" +
                                          ".example/www/privacy.html&quot;" + " target=&quot;_blank&quot; " +
                                          "t=&quot;示例公司个人信息保护政策&quot;&gt;示例公司个人信息保护政策&lt;/a&gt;》&lt;/p&gt;\n" + "&lt;/body&gt;");
                    tipsConfig.setContentPart2(
                            "&lt;body&gt;\n\n" + "&lt;!-- 温馨提示1-0 --&gt;\n" + "&lt;p&gt;收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。&lt;/p&gt;\n" + "&lt;/body&gt;");

                } else {
                    tipsConfig.setContentPart1(
                            "&lt;body&gt;\n" + "&lt;!-- 温馨提示2-1 --&gt;\n" + "&lt;p&gt;欢迎您使用示例公司的服务！我们将按照 " +
                                    "《&lt;a" +
                                    " " +
                                    "href=&quot;https://static.games.example/www/contract.html&quot; " +
                                    "target=&quot;_blank&quot; t=&quot;示例公司用户协议&quot;&gt;示例公司用户协议&lt;/a&gt;》向您提供服务，并按照" +
                                    "《&lt;a" +
                                    " " +
                                    "href=&quot;https://static.games.example/www/privacy.html&quot; " +
                                    "target=&quot;_blank&quot; " +
                                    "t=&quot;示例公司个人信息保护政策&quot;&gt;示例公司个人信息保护政策&lt;/a&gt;》收集和处理您的个人信息。&lt;/p&gt;\n" + "&lt;p&gt;&lt;b&gt;&lt;u&gt;请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。&lt;/u&gt;&lt;/b&gt;&lt;/p&gt;\n" +
                                    "(如您通过第三方游戏应用分发平台等渠道方使用我们的服务，该渠道方通过我们的服务所收集和分享的个人信息可以参见&lt;u&gt;&lt;a " +
                                    "href=&quot;https://static.games" +
                                    ".example/www/channelprivacy.html&quot; " +
                                    "target=&quot;_blank&quot; " +
                                    "t=&quot;示例公司渠道方信息收集与分享情况表&quot;&gt;这里&lt;/a&gt;&lt;/u&gt;，并适用渠道方的相应隐私政策)\n" +
                                    "&lt;p&gt;&lt;b&gt;点击“同意”表示您已理解并接受：&lt;/b&gt;&lt;/p&gt;\n" + "&lt;p&gt;" + "《&lt;a " +
                                    "href=&quot;https://static.games" +
                                    ".example/www/contract.html&quot;" + " target=&quot;_blank&quot; " +
                                    "t=&quot;示例公司用户协议&quot;&gt;示例公司用户协议&lt;/a&gt;》" + "\n" +
                                    "《&lt;a href=&quot;https://static.games" +
                                    ".example/www/privacy.html&quot;" + " target=&quot;_blank&quot; " +
                                    "t=&quot;示例公司个人信息保护政策&quot;&gt;示例公司个人信息保护政策&lt;/a&gt;》" + "\n" +
                                    "《&lt;a href=&quot;https://static.games" +
                                    ".example/www/kidsprivacy.html&quot;" + " " + "target=&quot;_blank&quot; " +
                                    "t=&quot;儿童个人信息保护指引&quot;&gt;儿童个人信息保护指引&lt;/a&gt;》&lt;/p&gt;\n" + "&lt;/body&gt;");
                    tipsConfig.setContentPart2(
                            "&lt;body&gt;\n\n" + "&lt;!-- 温馨提示1-0 --&gt;\n" + "&lt;p&gt;收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。&lt;/p&gt;\n" + "&lt;/body&gt;");
                }
            }
            showDialog(tipsConfig);
        }
    }

    /**
     * 请求条款提示信息
     */
    private void fetchTipsConfig() {
        // Runs asynchronously; the dialog, if any, is shown from the callback, not before this
        // method returns.
        CheckTipRequest checkTipsRequest =
                CheckTipRequest.newInstance(this.context, this.appId, this.appKey, this.channelId,
                                            new TipCheckCallback() {
                                                @Override
                                                public void getWhetherAgreeTips(WhetherAgreeTips result) {
                                                    // A null reply, a non-zero status, or a config
                                                    // missing either part all end as agreement, so a
                                                    // failed check never blocks the caller.
                                                    if (result != null && result.getResult() != null) {
                                                        WhetherAgreeTips.WhetherAgreeTipsBean dataBean
                                                                = result.getResult();
                                                        // 同意提示
                                                        if (dataBean.getStatus() == 0 && dataBean
                                                                .getTipsConfig() != null &&
                                                                !TextUtils.isEmpty(dataBean.getTipsConfig()
                                                                                           .getContentPart1()) &&
                                                                !TextUtils.isEmpty(dataBean.getTipsConfig()
                                                                                           .getContentPart2())) {
                                                            // Cached, so the next openUserTerm in this instance
                                                            // can reuse it without another request.
                                                            tipsConfig = dataBean.getTipsConfig();
                                                            showDialog(tipsConfig);
                                                        } else {
                                                            onAgreed();
                                                        }
                                                    } else {
                                                        onAgreed();
                                                    }
                                                }
                                            });
        checkTipsRequest.execute();
    }

    /**
     * Used for the agree click and for every path that skips the dialog; it turns on data
     * collection and sets the static flag before the callback, then saves the agreement flag that
     * showUserTerm reads on later launches.
     */
    private void onAgreed() {
        enableDataCollect(this.context);
        // Must be set before the agree click dismisses the dialog, or the dismiss listener would
        // also report a refusal.
        agreed = true;
        showingPartTwo = false;
        if (this.callback != null) {
            this.callback.agree();
        }
        UserTermStore.saveUserTermAgreed(this.context);
    }

    /**
     * A refusal is not saved, so the dialog appears again on the next openUserTerm.
     */
    private void onDisagreed() {
        agreed = false;
        showingPartTwo = false;
        if (this.callback != null) {
            this.callback.disagree();
        }
    }

    private void showDialog(WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean tipsConfig) {
        try {
            // Closing an old dialog sets dismissing first, so its dismiss listener skips
            // onDisagreed; the listener then clears the flag again.
            if (dialog != null && dialog.isShowing()) {
                dismissing = true;
                if (!DeviceInfo.isActivityValid("UserTerm", this.context)) {
                    Logger.error("UserTerm", "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化对话
        dialog = new Dialog(this.context);
        // Layout and view ids are looked up by name at run time through ResourceUtil, so the
        // resource names here must match the host app's resources.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化布局
        int layoutId = ResourceUtil.getResourceId(this.context, "lib_tip_fragment_webview_serve_terms", "layout");
        View v = LayoutInflater.from(this.context).inflate(layoutId, null);
        int disagreeButtonId = ResourceUtil.getResourceId(this.context, "lib_tip_serveTerms_disagreeButton", "id");
        Button disagreeButton = v.findViewById(disagreeButtonId);
        int agreeButtonId = ResourceUtil.getResourceId(this.context, "lib_tip_serveTerms_agreeButton", "id");
        Button agreeButton = v.findViewById(agreeButtonId);
        int webViewId = ResourceUtil.getResourceId(this.context, "lib_tip_webview", "id");
        WebView webView = v.findViewById(webViewId);
        int titleId = ResourceUtil.getResourceId(this.context, "lib_tip_title_text", "id");
        TextView titleTv = v.findViewById(titleId);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // 设置WebView
        setupWebView(webView, tipsConfig);
        // 初始化响应监听
        bindDialogListeners(agreeButton, disagreeButton, webView, dialog, tipsConfig);
        // 窗口关联布局
        dialog.setContentView(v);
        // 禁止dialog点击消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any close that is neither an agreement nor an internal replacement counts as a
                // refusal, which covers the second disagree click and the back key, since only
                // touches outside are blocked.
                if (!agreed && !dismissing) {
                    onDisagreed();
                }
                dismissing = false;
            }
        });
        // The new dialog is shown only when the activity is valid; otherwise nothing is shown, no
        // callback fires and nothing is reported.
        if (!DeviceInfo.isActivityValid("UserTerm", this.context)) {
            Logger.error("UserTerm", "showUserTermDialog show context not invalid!!!");
        } else {
            // 显示dialog
            dialog.show();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            if (window != null) {
                params.copyFrom(window.getAttributes());
                // The dialog is 540 dp along the short side: width 540 dp with full height in
                // landscape, full width with height 540 dp in portrait.
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = ResourceUtil.dpToPx(this.context, 540);
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ResourceUtil.dpToPx(this.context, 540);
                }
                window.setAttributes(params);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setWindowAnimations(
                        ResourceUtil.getResourceId(this.context, "LibTipDialog_EnterAnimationDialog", "style"));
            }
            // 初始化数据服务
            UserTermReporter.INSTANCE.initSdk(this.context, this.appId, channelId);

            // 上报页面曝光
            UserTermReporter.INSTANCE.reportTipsView(this.context);
        }
    }

    /**
     * 初始化WebView
     */
    private void setupWebView(WebView webView, WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean tipsConfig) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the script that TermLinkClient runs in onPageFinished to reach
        // the java_obj bridge.
        webSettings.setJavaScriptEnabled(true);
        // A fixed text zoom of 100 keeps the terms from scaling with the system font size setting.
        webSettings.setTextZoom(100);
        webView.setWebViewClient(new TermLinkClient());
        // onPageFinished 通过 window.java_obj 回传页面内容
        webView.addJavascriptInterface(new TermPageBridge(), "java_obj");
        htmlTemplate = readAsset("lib_tip_serviceTerms.html");
        // The page always opens on part one; part two is loaded only by the first disagree click.
        loadHtml(webView, formatContent(htmlTemplate, tipsConfig.getContentPart1()));
    }

    /**
     * 初始化dialog的事件监听
     */
    private void bindDialogListeners(final View agreeButton, final View disagreeButton, final WebView webView,
                                     final Dialog dialog,
                                     final WhetherAgreeTips.WhetherAgreeTipsBean.TipsConfigBean tipsConfig) {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int agreePartId = 1;
                // The agree report says which part was on screen when the user agreed: 1 for part
                // one, 2 for part two.
                if (showingPartTwo) {
                    agreePartId = 2;
                }
                // 数据上报：当前显示的协议页
                UserTermReporter.INSTANCE.reportAgreeClick(context, agreePartId);
                // The request is only posted; its result is logged and does not change the
                // outcome, since onAgreed runs right away either way.
                postAgree();
                onAgreed();
                if (!DeviceInfo.isActivityValid("UserTerm", context)) {
                    Logger.error("UserTerm", "initDialogListener agreeBtn context not invalid!!!");
                } else {
                    dialog.dismiss();
                }
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int refuseOrDisagree = 1;
                // The first refusal does not close the dialog: it switches the same WebView to
                // part two, so a full refusal takes two clicks.
                if (!showingPartTwo) {
                    showingPartTwo = true;
                    // 数据上报：切换到第二页协议
                    UserTermReporter.INSTANCE.reportSecondTipsView(context);
                    loadHtml(webView, formatContent(htmlTemplate, tipsConfig.getContentPart2()));
                } else {
                    // On the second click the dismiss listener calls onDisagreed, because agreed
                    // is false and dismissing is not set.
                    refuseOrDisagree = 2;
                    if (!DeviceInfo.isActivityValid("UserTerm", context)) {
                        Logger.error("UserTerm", "initDialogListener disagreeBtn context not invalid!!!");
                        // Returning here skips the disagree report too, and the dialog stays open.
                        return;
                    }
                    dialog.dismiss();
                }
                // 数据上报
                UserTermReporter.INSTANCE.reportDisagreeClick(context, refuseOrDisagree);
            }
        });
    }

    private void loadHtml(WebView webView, String contentPart) {
        // A null part leaves the page that is already loaded in place.
        if (contentPart == null) {
            return;
        }
        webView.loadData(contentPart, "text/html", "UTF-8");
    }

    private String formatContent(String html, String contentPart) {
        // Html.fromHtml turns the entity-escaped content into literal markup, for example
        // "&lt;b&gt;" into "<b>", and String.format puts it into the template's placeholder, so
        // any literal percent sign in the template must be written doubled.
        return escapeUrl(String.format(html, Html.fromHtml(contentPart).toString()));
    }

    private String escapeUrl(String content) {
        // Returns an empty string for null or empty input, which loadHtml still loads as an empty
        // page.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return content.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 网络请求：上报同意协议
     */
    private void postAgree() {
        AgreeTipRequest agreeTipRequest = AgreeTipRequest.newInstance(this.context, this.appId, this.appKey,
                                                                      this.channelId, new TipIResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response is cast to BaseResponseCommon with no type check; success
                        // is only logged.
                        onAgreeSuccess((BaseResponseCommon) data);
                    }

                    public void onAgreeSuccess(BaseResponseCommon response) {
                        Logger.debug("UserTerm", "doPostAgree onSuccess");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.debug("UserTerm", "doPostAgree onFail code: " + code + ", message: " + msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.debug("UserTerm", "doPostAgree onFail code: " + code + ", message: " + msg);

                    }
                });
        // Like the check request inside openUserTerm's try: a missing or short appKey makes signing
        // throw, and the click still counts as agreement.
        try {
            agreeTipRequest.execute();
        } catch (Exception e) {
            Logger.error("UserTerm", "doPostAgree Exception:" + e.getMessage());
        }
    }

    /**
     * Used for the protocol list page without a title and for links tapped inside the terms page
     * with a title; nothing is shown when the activity is no longer valid.
     */
    private void openUrlOnWebView(String url, boolean needTitle) {
        Dialog dialog = new WebViewDialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((WebViewDialog) dialog).setUrl(url, needTitle);
        if (!DeviceInfo.isActivityValid("UserTerm", this.context)) {
            Logger.error("UserTerm", "openUrlOnWebView context not invalid!!!");
        } else {
            dialog.show();
        }
    }

    /**
     * Reads the whole asset as UTF-8 and returns null when it cannot be opened or read, for
     * example when the host app does not bundle it.
     */
    private String readAsset(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = this.context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            return StringCodec.decode(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private LocalUserTerm findLocalUserTerm() {
        // The channel asset is optional; a null or empty result means there is no local entry.
        String text = readAsset("lib_tip_channel_user_terms.json");
        try {
            if (!TextUtils.isEmpty(text)) {
                List<LocalUserTerm> userTerms =
                        JsonUtils.fromJson(text, new TypeToken<List<LocalUserTerm>>() {
                        }.getType());
                if (userTerms != null && userTerms.size() > 0) {
                    // The first entry whose channelId equals this instance's channelId wins; later
                    // duplicates are ignored, and any parse error ends in null.
                    for (LocalUserTerm term : userTerms) {
                        if (channelId == term.getChannelId()) {
                            return term;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles navigation inside the terms page and reads the page's disagreeAlert meta once
     * loading finishes.
     */
    private class TermLinkClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            Logger.verbose("UserTerm", "url:" + url);
            // Every link opens in a separate WebViewDialog and is reported; returning true keeps
            // the terms page itself from navigating away.
            openUrlOnWebView(url, true);
            // 数据上报
            UserTermReporter.INSTANCE.reportSubpageView(context, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 读取页面中 disagreeAlert 的内容
            view.loadUrl("javascript:" + "window.java_obj.showDescription" +
                                 "(document.querySelector('meta[name=\"disagreeAlert\"]')" +
                                 ".getAttribute('content'));");
        }
    }

    /**
     * 页面脚本对象 java_obj
     */
    private class TermPageBridge {

        /**
         * 页面 meta disagreeAlert 的内容
         */
        @JavascriptInterface
        public void showDescription(String description) {
            // The value is only logged.
            Logger.debug("UserTerm", "disagreeAlert:" + description);
        }
    }

    /**
     * Marks agreement without a dialog, without the callback and without posting AgreeTipRequest,
     * and saves the agreement flag that showUserTerm reads later.
     */
    void agreeUserTerm() {
        Logger.debug("UserTerm", "UserTerm agreeUserTerm");
        agreed = true;
        enableDataCollect(this.context);
        UserTermStore.saveUserTermAgreed(this.context);
    }

    private void enableDataCollect(Context context) {
        // The reporter receives the application context, or null when no context has been stored
        // yet.
        Context appContext = context != null ? context.getApplicationContext() : null;
        UserTermReporter.INSTANCE.enableDataCollect(appContext);
    }

}
