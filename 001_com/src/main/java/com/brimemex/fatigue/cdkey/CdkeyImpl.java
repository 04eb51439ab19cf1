/*
 * Gates a user on a server behind an activation code, shown as a dialog. The first call for a user
 * and server pair shows a loading dialog and builds an input dialog. It then asks the backend
 * whether a code is needed. If no code is needed, or once a code is redeemed, it reports success
 * through the callback and remembers the pair, so a later call for the same pair passes at once.
 * The int field state drives the UI: each network callback or button click sets state and then
 * calls switchUiState, which swaps the dialogs and shows the view for loading, input, retry or
 * closed.
 */
package com.brimemex.fatigue.cdkey;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.TypedResultCallback;
import com.brimemex.fatigue.cdkey.net.bean.CdkeyCacheInfo;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.request2.ExchangeCodeRequest;
import com.brimemex.fatigue.request2.QueryCdkeyRequest;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.JsonUtils;
import com.brimemex.fatigue.util.LoadingDialogFactory;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.framework.base.NetworkUtils;
import com.brimemex.fatigue.util.ResourceUtil;

/**
 * One instance carries all state between calls, including the passed pair, so calls must go
 * through the same instance for the cache to short-circuit.
 */
public class CdkeyImpl {

    private Context context;
    /**
     * appId, appKey, serverId, userId and token are stored by showCdkeyDialog and sent unchanged
     * by both the query and the exchange request.
     */
    private int appId;
    private String appKey;
    private int serverId;
    private String userId;
    private String token;
    private IOpenCdkeyCetifyCallback callback;
    /**
     * Rebuilt on every uncached showCdkeyDialog call; switchUiState shows it and dismisses it once
     * state becomes STATE_SUCCEED.
     */
    private Dialog inputDialog;
    private Dialog loadingDialog;
    /**
     * When both dialogWidth and dialogHeight are nonzero, they replace the orientation-based size
     * chosen in createCdkeyDialog.
     */
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Set only after a pass; a later call with the same non-empty userId and the same serverId
     * returns success without any dialog or request.
     */
    private CdkeyCacheInfo cacheInfo;

    private ImageView closeButton;
    private TextView titleView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private ImageView timeoutImage;
    private EditText inputEdit;
    private Button confirmButton;
    private TextView infoText;

    /**
     * STATE_LOADING is 0, the int default, so state reads as loading before anything is set; any
     * value outside these four falls to the default branch, which closes the dialog.
     */
    private static final int STATE_INPUT = 1;
    private static final int STATE_LOADING = 0;
    private static final int STATE_SUCCEED = 2;
    private static final int STATE_RETRY = 3;
    private int state;
    /**
     * Trimmed text from the input field, sent by validateCdkey and reported with the success or
     * failure analytics.
     */
    private String cdkey;
    /**
     * Only affects the toasts shown after an exchange result; the empty-input, no-network and init
     * toasts always appear.
     */
    private boolean showToast = true;

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * A null callback is only logged; the flow goes on, and every later use of callback is
     * null-checked, so results are then shown but not reported.
     */
    public void showCdkeyDialog(Context context, int appId, int serverId, String appKey, String userId, String token, IOpenCdkeyCetifyCallback callback) {
        if (callback == null) {
            Logger.error("FatiguePlatform CdkeyImpl", "showCertifyDialog IOpenCdkeyCetifyCallback can't be NULL!!!");
        }
        this.context = context;
        this.appId = appId;
        this.serverId = serverId;
        this.appKey = appKey;
        this.userId = userId;
        this.token = token;
        this.callback = callback;
        Logger.error("FatiguePlatform CdkeyImpl", "showCertifyDialog cdkey mUserId=" + userId + " mServerId=" + serverId);
        if (null != cacheInfo) {
            Logger.error("FatiguePlatform CdkeyImpl", "showCertifyDialog has cache cdkey mUserId=" + cacheInfo.getUserId() + " mServerId=" + cacheInfo.getServerId());
        }
        //如果不是同一账号登录或者分区改变，需要重新请求激活码
        if (null != cacheInfo && !TextUtils.isEmpty(cacheInfo.getUserId())
                && cacheInfo.getUserId().equals(userId) && cacheInfo.getServerId() == serverId) {
            if (this.callback != null) {
                this.callback.cdkeyPass(0, "激活成功");
            }
            return;
        }
        // Clearing the cache first means a failed or abandoned check for a new pair cannot leave
        // the old pair cached.
        cacheInfo = null;
        // A still-visible loading dialog from an earlier call is dismissed before its reference is
        // replaced, or it would stay on screen with no way to close it.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this.context, "正在加载，请稍后", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the loading dialog dismisses it only while the activity is still valid.
                if (null != loadingDialog) {
                    if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", CdkeyImpl.this.context)) {
                        Logger.error("FatiguePlatform CdkeyImpl", "showCertifyDialog dismiss context not invalid!!!");
                        return;
                    }
                    loadingDialog.dismiss();
                }
            }
        });
        // If the activity is not valid, the method returns before the input dialog is built; the
        // new loading dialog is created but never shown.
        if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", context)) {
            Logger.error("FatiguePlatform CdkeyImpl", "showCertifyDialog show context not invalid!!!");
            return;
        }
        loadingDialog.show();
        // createCdkeyDialog must run before the network check, because the no-network branch
        // writes to infoText and renders through switchUiState.
        createCdkeyDialog();
        // -1: no network connection available
        if (NetworkUtils.getInstance(this.context).getNetworkType() == -1) {
            Logger.debug("FatiguePlatform CdkeyImpl", "showCertifyDialog Network error");
            // No request is made here; the retry view is shown, and the confirm button then works
            // as a retry button.
            state = STATE_RETRY;
            infoText.setText("网络连接不可用，请检查您当前的网络连接是否正常.");
            switchUiState();
            CDKeyAnalytics.INSTANCE.uploadOpenCDKeyRetryView(this.context, "网络连接不可用，请检查您当前的网络连接是否正常.");
        } else {
            // The requestForeground flag is only written to the log by the callbacks.
            queryCdkey(true);
        }
    }

    /**
     * If an input dialog is showing and the activity is invalid, the method returns before
     * building a new one, so the view fields keep pointing at the old dialog's views.
     */
    private void createCdkeyDialog() {
        try {
            if (null != inputDialog && inputDialog.isShowing()) {
                if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", context)) {
                    Logger.error("FatiguePlatform CdkeyImpl", "createCdkeyDialog context not invalid!!!");
                    return;
                }
                inputDialog.dismiss();
                inputDialog = null;
            }
        } catch (Exception ex) {
            // An exception while dismissing is printed, and building goes on with a new dialog.
            ex.printStackTrace();
        }
        // The new dialog is not shown here; switchUiState shows it on the first state change.
        inputDialog = new Dialog(context);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_dialog", "layout"), null);
        closeButton = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_close", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing sets the succeed state only to hide the dialog; no callback is made and
                // nothing is cached.
                state = STATE_SUCCEED;
                switchUiState();
                CDKeyAnalytics.INSTANCE.uploadClickCDKeyCloseButton(context);
            }
        });
        titleView = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_title", "id"));
        loadingLayout = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_loading", "id"));
        contentLayout = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_layout", "id"));
        timeoutImage = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_timeout_img", "id"));
        inputEdit = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_edit", "id"));
        infoText = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_info_text", "id"));
        confirmButton = dialogView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_confirm_button", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do something only in the input and retry states; in loading or succeed
                // the button does nothing.
                if (state == STATE_INPUT) {
                    cdkey = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(cdkey)) {
                        state = STATE_LOADING;
                        switchUiState();
                        validateCdkey();
                    } else {
                        ToastUtil.show(context, "请输入激活码");
                    }
                    // The submit event is recorded even when the input was empty and nothing was
                    // sent.
                    CDKeyAnalytics.INSTANCE.uploadClickCDKeySubmitButton(context);
                } else if (state == STATE_RETRY) {
                    CDKeyAnalytics.INSTANCE.uploadClickCDKeyRetryButton(context);
                    if (NetworkUtils.getInstance(context).getNetworkType() == -1) {
                        Logger.debug("FatiguePlatform CdkeyImpl", "STATE_RETRY click Network error");
                        state = STATE_RETRY;
                        infoText.setText("网络连接不可用，请检查您当前的网络连接是否正常.");
                        switchUiState();
                    } else {
                        state = STATE_LOADING;
                        switchUiState();
                        queryCdkey(true);
                    }
                }
            }
        });
        // Starting in loading means the first render after the dialog is built shows the spinner
        // until the query answers.
        state = STATE_LOADING;
        inputDialog.setContentView(dialogView);
        // The dialog can't be cancelled by touch or back, so only the close button or a state
        // change removes it.
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = inputDialog.getWindow();
        if (null != window) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            lp.copyFrom(window.getAttributes());
            int orientation = context.getResources().getConfiguration().orientation;
            // In landscape the size is a share of the default display; a 2400x1080 display gives
            // (int)(2400*0.7)=1680 by (int)(1080*0.8)=864 pixels.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager wm = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                lp.width = (int) (metrics.widthPixels * 0.7f);
                lp.height = (int) (metrics.heightPixels * 0.8f);
            } else {
                // In portrait the dialog spans the full width at 320 dp high.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ResourceUtil.dpToPx(context, 320);
            }
            // Both values must be nonzero; a single nonzero value is ignored and the computed size
            // stays.
            if (dialogWidth != 0 && dialogHeight != 0) {
                Logger.debug("FatiguePlatform CdkeyImpl", "mDialogWidth=" + dialogWidth + " mDialogHeight=" + dialogHeight);
                lp.width = dialogWidth;
                lp.height = dialogHeight;
            }
            Logger.debug("FatiguePlatform CdkeyImpl", "lp.width=" + lp.width + " lp.height=" + lp.height);
            window.setAttributes(lp);
            // FLAG_FULLSCREEN hides the status bar while the dialog window has focus.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(ResourceUtil.getResourceId(context, "LibFatigueCdkeyDialog_EnterAnimationDialog", "style"));
        }
    }

    private void queryCdkey(final boolean requestForeground) {
        // Without an appKey no request is sent; the dialog closes and the callback gets no result.
        if (TextUtils.isEmpty(appKey)) {
            ToastUtil.show(context, "Please init first!!!");
            state = STATE_SUCCEED;
            switchUiState();
            return;
        }
        QueryCdkeyRequest.create(context, appId, serverId, appKey, userId, token, new TypedResultCallback<QueryCdkey>() {
            @Override
            public void onResult(QueryCdkey data, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "QueryCdkeyTask onSuccess code=" + JsonUtils.toJson(data) + " msg=" + msg + " \n requestForeground=" + requestForeground);
                if (data != null && data.getResult() != null) {
                    // An openActCode of 1 means a code must be entered; any other value counts as
                    // a pass, is reported and is cached.
                    if (data.getResult().getOpenActCode() == 1) {
                        state = STATE_INPUT;
                        CDKeyAnalytics.INSTANCE.uploadOpenCdKeyView(context);
                    } else {
                        state = STATE_SUCCEED;
                        if (null != callback) {
                            callback.cdkeyPass(0, "激活成功");
                        }
                        cacheCdkeyInfo(userId, serverId);
                    }
                } else {
                    // A null response or result shows the retry view without changing infoText, so
                    // it keeps whatever text it had before.
                    state = STATE_RETRY;
                    CDKeyAnalytics.INSTANCE.uploadOpenCDKeyRetryView(context, msg);
                }
                switchUiState();
            }

            // A failed result and an error are handled alike: retry state, a message in infoText,
            // and a retry analytics event.
            @Override
            public void onResult(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "QueryCdkeyTask onFail code=" + code + " msg=" + msg + " \n requestForeground=" + requestForeground);
                state = STATE_RETRY;
                showErrorMessage(code, msg);
                CDKeyAnalytics.INSTANCE.uploadOpenCDKeyRetryView(context, msg);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "QueryCdkeyTask onError code=" + code + " msg=" + msg + " \n requestForeground=" + requestForeground);
                state = STATE_RETRY;
                showErrorMessage(code, msg);
                CDKeyAnalytics.INSTANCE.uploadOpenCDKeyRetryView(context, msg);
            }
        }).execute();
    }


    private void cacheCdkeyInfo(String userId, int serverId) {
        this.cacheInfo = new CdkeyCacheInfo(userId, serverId);
    }

    /**
     * Code -5 shows a fixed timeout text; any other code shows the server message, or a generic
     * service-error text when that message is empty. The caller must set state first, because this
     * ends by rendering it.
     */
    private void showErrorMessage(int code, String msg) {
        if (code == -5) {
            this.infoText.setText("网络链接超时");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                this.infoText.setText(msg);
            } else {
                this.infoText.setText("服务异常");
            }
        }
        switchUiState();
    }

    private void validateCdkey() {
        // Without a network, the screen goes back to input and the typed code is kept in the field
        // so it can be resent.
        if (NetworkUtils.getInstance(this.context).getNetworkType() == -1) {
            Logger.debug("FatiguePlatform CdkeyImpl", "showCertifyDialog Network error");
            ToastUtil.show(this.context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            state = STATE_INPUT;
            switchUiState();
            return;
        }
        // Any success result counts as a pass; the response body is only logged.
        ExchangeCodeRequest.create(context, appId, serverId, appKey, userId, token, cdkey, new TypedResultCallback<BaseResponseCommon>() {
            @Override
            public void onResult(BaseResponseCommon data, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "ExchangeCdkeyTask onSuccess code=" + JsonUtils.toJson(data) + " msg=" + msg);
                if (null != callback) {
                    callback.cdkeyPass(0, "激活成功");
                }
                // Setting succeed before the toast closes the dialog first, so the toast shows
                // over the host screen.
                state = STATE_SUCCEED;
                switchUiState();
                if (showToast) {
                    ToastUtil.show(context, TextUtils.isEmpty(msg) ? "激活成功" : msg);
                }
                CDKeyAnalytics.INSTANCE.uploadVerifyCDKeySuccess(context, userId, cdkey);
                // The pair is cached only after the callback and analytics, so a repeat call for
                // it later skips the whole flow.
                cacheCdkeyInfo(userId, serverId);
            }

            @Override
            public void onResult(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "doCdkeyVadliate onFail code=" + code + " msg=" + msg);
                handleFailure(code, msg);
                CDKeyAnalytics.INSTANCE.uploadVerifyCDKeyFail(context, userId, cdkey);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.debug("FatiguePlatform CdkeyImpl", "doCdkeyVadliate onError code=" + code + " msg=" + msg);
                // The -5, -3 and -2 codes are all reported to the caller as code 10000 with one
                // timeout message; other codes pass through unchanged.
                if (code == -5 || code == -3 || code == -2) {
                    code = 10000;
                    msg = "激活失败，验证超时，请稍后重试";
                }
                handleFailure(code, msg);
                CDKeyAnalytics.INSTANCE.uploadVerifyCDKeyFail(context, userId, cdkey);
            }
        }).execute();
    }


    /**
     * Failure is sent to the callback, then the screen goes back to input so another code can be
     * tried. The input render resets infoText to the default prompt, so the failure text reaches
     * the user only through the callback or the toast.
     */
    private void handleFailure(int code, String msg) {
        if (null != callback) {
            callback.cdkeyFail(code, msg);
        }
        if (showToast) {
            ToastUtil.show(context, TextUtils.isEmpty(msg) ? "" : msg);
        }
        state = STATE_INPUT;
        switchUiState();
    }

    /**
     * Order matters: the loading dialog is dismissed, the input dialog is shown, and then the
     * state's views are set. For succeed this shows the dialog and dismisses it right away. Any
     * activity check that fails returns early, leaving the views as they were.
     */
    private void switchUiState() {
        if (null != loadingDialog) {
            if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", context)) {
                Logger.error("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                return;
            }
            loadingDialog.dismiss();
        }
        if (null != inputDialog) {
            if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", context)) {
                Logger.error("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                return;
            }
            inputDialog.show();
        }
        // The retry branch never sets infoText, so every path into retry writes its message before
        // calling here.
        switch (state) {
            case STATE_SUCCEED:
                if (null != inputDialog && inputDialog.isShowing()) {
                    if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", context)) {
                        Logger.error("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                        return;
                    }
                    inputDialog.dismiss();
                }
                break;
            case STATE_LOADING:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("激活码");
                closeButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_INPUT:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("填写激活码");
                closeButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.VISIBLE);
                timeoutImage.setVisibility(View.GONE);
                confirmButton.setText("确认");
                infoText.setText("需要激活账号才可以登录，请输入激活码");
                break;
            case STATE_RETRY:
                // INVISIBLE rather than GONE hides the title but keeps its space in the layout.
                titleView.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                timeoutImage.setVisibility(View.VISIBLE);
                confirmButton.setText("重试");
                break;
            // Reached only by a state outside the four constants; it closes the dialog the same
            // way as succeed.
            default:
                if (null != inputDialog && inputDialog.isShowing()) {
                    if (!DeviceInfo.isActivityValid("FatiguePlatform CdkeyImpl", context)) {
                        Logger.error("FatiguePlatform CdkeyImpl", "switchUiSate context not invalid!!!");
                        return;
                    }
                    inputDialog.dismiss();
                }
                break;
        }
    }
}
