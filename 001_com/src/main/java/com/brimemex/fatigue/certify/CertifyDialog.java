/*
 * Drives a two-step real-name form: showCertifyDialog shows a non-cancelable input dialog for name
 * and ID number, its confirm button validates both and opens a confirm dialog, and that dialog's
 * confirm sends the data through RealNameReporter. The input dialog is held in the static dialog
 * field, which all three steps share so the server result can dismiss it on success or clear its
 * fields on failure. Results leave two ways: certifyCallback gets the code and info on success,
 * and callback.setCertifyIntent gets 0 on success or 1 on code 300003. Every show and dismiss is
 * gated on DeviceInfo.isActivityValid for the context.
 */
package com.brimemex.fatigue.certify;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.certify.callback.CertifyCallback;
import com.brimemex.fatigue.certify.util.CertifyInputValidator;
import com.brimemex.fatigue.certify.util.ToastUtil;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.certify.view.EditTextWithClearButton;
import com.brimemex.fatigue.request2.RealNameReporter;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.JsonUtils;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.framework.base.NetworkUtils;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;

public class CertifyDialog {
    private static final String TAG = "FatiguePlatform CertifyUtil";

    /**
     * Static so a later showCertifyDialog call and the asynchronous server result can both reach
     * the input dialog; it is set to null after each dismiss here, but kept when the activity
     * check fails.
     */
    private static Dialog dialog;

    /**
     * Replaces any input dialog already showing, then builds, shows and sizes a new one; tipsStr
     * overrides the layout's tip text only when it is non-empty. If an old dialog is showing but
     * the context's activity is not valid, the method returns without touching it or building a
     * new one.
     */
    public static void showCertifyDialog(final Context context, final String appVersion, final String sdkVersion,
                                         final int version, final int appId, final String appKey,
                                         final int channelId, final String userId, final String token, String tipsStr,
                                         final ISetCertifyIntentCallback callback, final CertifyCallback certifyCallback) {
        // The try covers only the teardown of a previous dialog; an exception there is printed and
        // creation carries on.
        try {
            if(dialog != null && dialog.isShowing()){
                boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
                if(isValidActivity) {
                    dialog.dismiss();
                    dialog = null;
                }else{
                    Logger.error(TAG, "showCertifyDialog dismiss context not invalid!!!");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The field is reassigned before the activity check further down, so if that check fails
        // the field keeps a dialog that was never shown.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(context);
        // Layout and view ids are looked up by name through ResourceUtil, so these names must
        // exist in the host app's resources.
        final View view = factory.inflate(ResourceUtil.getResourceId(context, "lib_fatigue_certify_input_real_name_info", "layout"), null);
        TextView tipsTextView = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_info_tips", "id"));
        final EditTextWithClearButton nameEditText = (EditTextWithClearButton) view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_name_edit", "id"));
        final EditTextWithClearButton cardNumEditText = (EditTextWithClearButton) view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_card_num_edit", "id"));
        if (!TextUtils.isEmpty(tipsStr)) {
            tipsTextView.setText(tipsStr);
        }
        Button confirmButton = (Button) view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_confirm_button", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both validators return true when they reject input and have already shown a tip,
                // so each check only has to return. The name is checked first, so an ID error is
                // not reported until the name passes; input is trimmed, so surrounding spaces
                // never count toward the length limits.
                String name = nameEditText.getText().toString().trim();
                boolean isFail = CertifyInputValidator.validateName(context, name);
                if (isFail) return;
                String cardNum = cardNumEditText.getText().toString().trim();
                isFail = CertifyInputValidator.validateIdCard(context, cardNum);
                if (isFail) return;
                // The input dialog stays open beneath the confirm dialog, which is what lets a
                // failed submission clear its fields for a retry.
                showConfirmDialog(context, appVersion, sdkVersion, version, appId, appKey, channelId,
                        userId, token, name, cardNum, certifyCallback, callback);
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it; it closes only when this class
        // dismisses it or a new call replaces it.
        dialog.setCancelable(false);
        boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
        if(isValidActivity) {
            dialog.show();
        }else{
            Logger.error(TAG, "showCertifyDialog show context not invalid!!!");
            return;
        }

        // Sizing runs after show() because the window attributes are applied to the shown window:
        // landscape gets a 565dp wide, full-height window and portrait a full-width, 320dp tall
        // one.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, keeping the input
            // fields on screen.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            wl.copyFrom(window.getAttributes());
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                wl.width = ResourceUtil.dpToPx(context, 565);
                wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            else
            {
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = ResourceUtil.dpToPx(context, 320);
            }
            window.setAttributes(wl);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Second step, asking the user to confirm the entered name and number before they are sent.
     * Unlike the input dialog it is a local, never stored in the field, and the back key can still
     * close it because only outside touches are disabled.
     */
    private static void showConfirmDialog(final Context context, final String appVersion, final String sdkVersion,
                                          final int version, final int appId, final String appKey,
                                          final int channelId, final String userId, final String token, final String name,
                                          final String cardNum, final CertifyCallback certifyCallback, final ISetCertifyIntentCallback callback) {
        final Dialog confirmDialog = new Dialog(context);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(ResourceUtil.getResourceId(context, "lib_fatigue_certify_alert_dialog", "layout"), null);
        Button cancelButton = (Button) view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_negativeButton", "id"));// 取消按钮
        Button confirmButton = (Button) view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_positiveButton", "id"));// 确定按钮
        // 取消按钮点击事件
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(confirmDialog != null) {
                    boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
                    if(isValidActivity) {
                        confirmDialog.dismiss();
                    }else{
                        Logger.error(TAG, "showConfirmDialog cancelBtn dismiss context not invalid!!!");
                    }
                }
            }
        });
        // 确定按钮点击事件
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The request is started before this dialog is dismissed; the result arrives later
                // through the listener in certifyToServer.
                certifyToServer(context, appVersion, sdkVersion, version, appId, appKey, channelId,
                        userId, token, name, cardNum, certifyCallback, callback);
                if(confirmDialog != null) {
                    boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
                    if(isValidActivity) {
                        confirmDialog.dismiss();
                    }else{
                        Logger.error(TAG, "showConfirmDialog confirmBtn dismiss context not invalid!!!");
                    }
                }
            }
        });

        confirmDialog.setContentView(view);
        confirmDialog.setCanceledOnTouchOutside(false);
        boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
        if(isValidActivity) {
            confirmDialog.show();
        }else{
            Logger.error(TAG, "showConfirmDialog show context not invalid!!!");
            return;
        }
        Window window = confirmDialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The enter animation style is looked up by name, like the layouts.
            window.setWindowAnimations(ResourceUtil.getResourceId(context, "LibTipDialog_EnterAnimationDialog", "style"));
        }
    }

    /**
     * Sends name and ID through RealNameReporter and routes its result: code 0 with info is
     * success, code 0 with null info is handled as a failure, 300003 closes the input dialog and
     * reports intent 1, and any other code shows desc and clears the fields. When getNetworkType()
     * returns -1 it shows a network toast and sends nothing.
     */
    private static void certifyToServer(final Context context, final String appVersion, final String sdkVersion,
                                        final int version, final int appId, final String appKey,
                                        final int channelId, final String userId, final String token,
                                        final String name, final String cardNum, final CertifyCallback certifyCallback,
                                        final ISetCertifyIntentCallback callback) {
        if(NetworkUtils.getInstance(context).getNetworkType() == -1) {
            Logger.debug(TAG, "certifyToServer Network error");
            ToastUtil.showMessage(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        RealNameReporter.create(context, appVersion, sdkVersion, version, appId, appKey, channelId,
                userId, token, name, cardNum, new CertifyCallback() {
                    @Override
                    public void onResult(int code, String desc, FatigueManageBaseInfo fatigueManageBaseInfo) {
                        Logger.debug(TAG, "certifyToServer code=" + code + " message=" + desc + " info=" + JsonUtils.toJson(fatigueManageBaseInfo));
                        switch (code) {
                            case 0: {
                                // A 0 code with null info falls through to onCertifyFailed, so
                                // certifyCallback is not called in that case.
                                if(fatigueManageBaseInfo != null) {
                                    ToastUtil.showMessage(context, "实名认证成功");
                                    // certifyCallback receives the info before the input dialog is
                                    // dismissed and before setCertifyIntent(0) is called.
                                    if (certifyCallback != null) {
                                        certifyCallback.onResult(code, desc, fatigueManageBaseInfo);
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
                                        if(isValidActivity) {
                                            dialog.dismiss();
                                            dialog = null;
                                        }else{
                                            Logger.error(TAG, "certifyToServer SUCCEED_CODE context not invalid!!!");
                                            // When the activity is no longer valid this return
                                            // skips setCertifyIntent(0), although certifyCallback
                                            // has already been told of success.
                                            return;
                                        }
                                    }
                                    if (callback != null) {
                                        callback.setCertifyIntent(0);
                                    }
                                }else{
                                    onCertifyFailed(context, desc);
                                }
                                break;
                            }
                            // Code 300003 ends the flow instead of inviting a retry: the input
                            // dialog closes, the intent callback gets 1, and the server's desc, or
                            // a default failure text when it is empty, is shown.
                            case 300003:
                                if (dialog != null && dialog.isShowing()) {
                                    boolean isValidActivity = DeviceInfo.isActivityValid(TAG, context);
                                    if(isValidActivity) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }else{
                                        Logger.error(TAG, "certifyToServer FAIL_TOKEN_INVALID_CODE context not invalid!!!");
                                        return;
                                    }
                                }
                                if (callback != null) {
                                    callback.setCertifyIntent(1);
                                }
                                ToastUtil.showMessage(context, TextUtils.isEmpty(desc) ? "实名认证失败" : desc);
                                break;
                            default:
                                onCertifyFailed(context, desc);
                                break;
                        }
                    }
                }).execute();
    }

    /**
     * Shows desc, or a default failure text when desc is empty, then empties both input fields so
     * the user enters them again; nothing is dismissed, and nothing is cleared when no input
     * dialog is held.
     */
    private static void onCertifyFailed(Context context, String desc)
    {
        ToastUtil.showMessage(context, TextUtils.isEmpty(desc) ? "实名认证失败" : desc);
        if (dialog != null)
        {
            // The fields are found again by resource name on the stored dialog, since the views
            // from showCertifyDialog are not kept.
            EditTextWithClearButton nameEditText = (EditTextWithClearButton) dialog.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_name_edit", "id"));
            nameEditText.setText("");
            EditTextWithClearButton cardNumEditText = (EditTextWithClearButton) dialog.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_card_num_edit", "id"));
            cardNumEditText.setText("");
        }
    }
}
