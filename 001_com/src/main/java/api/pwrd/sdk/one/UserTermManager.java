/*
 * Shows a one-time consent dialog with HTML terms before an SDK flow continues, and reports the
 * user's choice through IUserTermListener. openUserTerm first reads a bundled JSON channel file,
 * maps its sdkName to a numeric channel id, and uses that id to pick the first-screen HTML. If
 * agreement was already stored in SharedPreferences or in the static mAgree flag, the listener's
 * agree() runs at once; otherwise showUserTermDialog builds the dialog and wires its buttons. The
 * singleton's instance fields (dialog, listener, channel id, refusal stage) are shared across
 * calls, and the dialog's dismiss listener turns a dismissal without agreement into a disagree()
 * callback.
 */
package api.pwrd.sdk.one;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

public class UserTermManager {
    private static final String TAG = "UserTerm";

    // Channel name read from the bundled channel file -> channel id
    private static HashMap<String, String> CHANNEL_NAME_ID_MAP = new HashMap<String, String>();

    static {
        // Keys must match the sdkName read from the channel file exactly, and each value must be a
        // numeric string that has a matching case in getContentPartByChannel; a name that is not
        // here leaves mChannelId unchanged.
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_360", "3");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_小米", "6");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_老虎", "9");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_酷派", "44");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_52tt", "78");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_斗鱼", "126");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_虎牙", "166");
    }

    private UserTermManager() {
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily, and
     * JVM class initialisation makes that creation happen once.
     */
    public static UserTermManager getInstance() {
        return UserTermManagerHolder.INSTANCE;
    }

    private static final String USER_TERM_CACHE_FILE = "sp_fatigue_user_term_cache_file";
    private static final String USER_TERM_CACHE_KEY = "sp_fatigue_user_term_agree_key";
    /**
     * Static in-process agreement flag: once saveAgree sets it, openUserTerm calls agree()
     * straight away without reading the channel file or preferences. It is reset only by
     * saveDisAgree and is not persisted itself.
     */
    private static boolean mAgree = false;

    /**
     * The dialog currently built by showUserTermDialog; a later call dismisses a showing one
     * before replacing it.
     */
    private Dialog mDialog;
    /**
     * Set just before a replaced dialog is dismissed, so its dismiss listener does not report a
     * refusal; the listener clears it again.
     */
    private boolean mAutoDismiss;
    /**
     * Holds the listener from the latest openUserTerm call, so callbacks from any dialog go to
     * that listener.
     */
    private IUserTermListener mUserTermListener;
    private String mContentPart1;
    /**
     * Starts at 0, which falls to the default text in getContentPartByChannel; a failed lookup
     * keeps whatever id an earlier call set.
     */
    private int mChannelId;

    /**
     * Refusal stage: false means the next disagree click only swaps in the explanation text, true
     * means it closes the dialog.
     */
    private boolean isDisagree = false;

    private static class UserTermManagerHolder {
        private static final UserTermManager INSTANCE = new UserTermManager();
    }

    /**
     * A null listener throws before any other work. Channel lookup errors are only logged, so the
     * dialog still opens with the default text. Any exception from getUserTerm is treated as
     * consent and agree() is called, while an Error is only logged.
     */
    void openUserTerm(Activity activity, IUserTermListener listener) {
        if (listener == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        } else if (mAgree) {
            listener.agree();
        } else {
            try {
                String channelName = getChannelName();
                Log.d(TAG, "channelName=" + channelName);
                if (!TextUtils.isEmpty(channelName)) {
                    if (!TextUtils.isEmpty(CHANNEL_NAME_ID_MAP.get(channelName))) {
                        // Example: a map value of "44" parses to 44, which selects the matching
                        // case in getContentPartByChannel.
                        mChannelId = Integer.parseInt(CHANNEL_NAME_ID_MAP.get(channelName));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } catch (Error e) {
                Log.e(TAG, e.getMessage());
            }
            // Stored before getUserTerm so that the cache hit, the dialog buttons and the
            // exception fallback below all reach this listener.
            mUserTermListener = listener;
            try {
                getUserTerm(activity);
            } catch (Exception e) {
                e.printStackTrace();
                if (mUserTermListener != null) {
                    mUserTermListener.agree();
                }
                Log.e(TAG, "openUserTerm Exception:" + e.getMessage());
            } catch (Error e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Only a stored agreement skips the dialog; a refusal is never written to preferences, so a
     * user who refused sees the dialog again on the next call.
     */
    private void getUserTerm(Context mContext) {
        if (isUserTermCacheAgree(mContext)) {
            if (mUserTermListener != null) {
                mUserTermListener.agree();
            }
        } else {
            mContentPart1 = getContentPartByChannel();
            showUserTermDialog(mContext);
        }
    }

    /**
     * Maps the channel id resolved in openUserTerm to its first-screen HTML; any id without a
     * case, including the initial 0, gets USER_TERM_CONTENT_FIRST.
     */
    private String getContentPartByChannel() {
        switch (mChannelId) {
            case 3:
                return USER_TERM_CONTENT_FIRST_360_3;
            case 6:
                return USER_TERM_CONTENT_FIRST_XIAOMI_6;
            case 9:
                return USER_TERM_CONTENT_FIRST_TIGER_9;
            case 44:
                return USER_TERM_CONTENT_FIRST_KUPAI_44;
            case 78:
                return USER_TERM_CONTENT_FIRST_TT_78;
            case 126:
                return USER_TERM_CONTENT_FIRST_DOUYU_126;
            case 166:
                return USER_TERM_CONTENT_FIRST_HUYA_166;
            default:
                return USER_TERM_CONTENT_FIRST;
        }
    }

    /**
     * Persists agreement with a synchronous commit before notifying, and resets the refusal stage
     * so a later dialog starts at the first screen.
     */
    private void saveAgree(Context mContext) {
        mAgree = true;
        isDisagree = false;
        saveUserTermCacheAgree(mContext);
        if (mUserTermListener != null) {
            mUserTermListener.agree();
        }
    }

    /**
     * Called only from the dismiss listener; it clears both flags so the next dialog starts with
     * the first-screen text, then reports disagree().
     */
    private void saveDisAgree() {
        mAgree = false;
        isDisagree = false;
        if (mUserTermListener != null) {
            mUserTermListener.disagree();
        }
    }

    /**
     * If a dialog is already showing and the context is not a live Activity, the method returns
     * without a new dialog and without calling the listener.
     */
    private void showUserTermDialog(Context mContext) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                if (isActivityValid(TAG, mContext)) {
                    // Marks this dismissal as a replacement, so the old dialog's dismiss listener
                    // neither reports a refusal nor counts as the user's choice.
                    mAutoDismiss = true;
                    mDialog.dismiss();
                    mDialog = null;
                } else {
                    Log.d(TAG, "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDialog = new Dialog(mContext);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Layout, view ids, style and animation are looked up by name through getResId, so each
        // name must exist in the host app's resources or the lookup yields 0.
        View dialogView = inflater.inflate(getResId(mContext, "lib_tip_textview_user_term", "layout"), null);
        Button disagreeBtn = (Button) dialogView.findViewById(getResId(mContext, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeBtn = (Button) dialogView.findViewById(getResId(mContext, "lib_tip_serveTerms_agreeButton", "id"));
        final TextView textView = (TextView) dialogView.findViewById(getResId(mContext, "lib_tip_textview", "id"));

        initTextView(textView);
        initDialogListener(agreeBtn, disagreeBtn, textView, mDialog,mContext);

        mDialog.setContentView(dialogView);
        // Outside taps are ignored, but the back key can still cancel the dialog, which dismisses
        // it and goes through the listener below.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //这里自动消失的情况下不做任何处理
                if (!mAgree && !mAutoDismiss) {
                    saveDisAgree();
                }
                mAutoDismiss = false;
            }
        });

        // A dialog built on a finishing or non-Activity context is never shown, and no callback is
        // made in that case.
        if (isActivityValid(TAG, mContext)) {
            mDialog.show();
            // The size is applied after show() by copying the window's current attributes and
            // changing only width and height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDialog.getWindow();
            if (window != null) {
                lp.copyFrom(window.getAttributes());
                // Landscape uses a 540dp width with full
                // height, and portrait uses full width with a 540dp height.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // getPixelByDIP converts 540dp to pixels for the current density, for example
                    // 1080 pixels at density 2.0.
                    lp.width = getPixelByDIP(mContext, 540);
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = getPixelByDIP(mContext, 540);
                }
                window.setAttributes(lp);
                // Hides the status bar while the dialog is visible and applies the named style's
                // enter animation.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setWindowAnimations(getResId(mContext, "LibTipDialog_EnterAnimationDialog", "style"));
            }
        } else {
            Log.d(TAG, "showUserTermDialog show context not invalid!!!");
        }
    }

    /**
     * Fills the text view with the channel-specific HTML that getUserTerm stored in mContentPart1.
     */
    private void initTextView(TextView textView) {
        loadRequestData(textView, mContentPart1);
    }

    /**
     * Both handlers share isDisagree with saveAgree and saveDisAgree; the dialog passed in is the
     * one being built, not whatever mDialog later points to.
     */
    private void initDialogListener(View agreeBtn, View disagreeBtn, final TextView textView,
                                    final Dialog mDialog, Context mContext) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDisagree) {
                }
                // isActivityValid returns true only for a non-finishing Activity. If the
                // activity is finishing, the click does nothing and the dialog stays open.
                if (isActivityValid(TAG, mContext)) {
                    mDialog.dismiss();
                    // saveAgree sets mAgree, the flag that the dismiss listener checks before
                    // reporting a refusal.
                    saveAgree(mContext);
                } else {
                    Log.d(TAG, "initDialogListener agreeBtn context not invalid!!!");
                }
            }

        });

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First refusal only shows an explanation; the second one closes the dialog
                if (!isDisagree) {
                    // The buttons stay in place; only the text changes, so the next disagree click
                    // takes the else branch and closes the dialog.
                    isDisagree = true;
                    String secondDisagreeContent = "<body>\n" +
                            "<!-- 温馨提示2 -->\n" +
                            "<p>收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。</p> \n" +
                            "</body>";
                    loadRequestData(textView, secondDisagreeContent);
                } else {
                    if (isActivityValid(TAG, mContext)) {
                        // Closing here is the only way the disagree button leads to a refusal; the
                        // disagree() call itself comes from the dismiss listener through
                        // saveDisAgree.
                        mDialog.dismiss();
                    } else {
                        Log.d(TAG, "initDialogListener disagreeBtn context not invalid!!!");
                    }
                }
            }

        });
    }

    /**
     * An empty or null string leaves the current text in place. LinkMovementMethod makes the
     * anchor tags produced by Html.fromHtml respond to taps.
     */
    private void loadRequestData(TextView textView, String html) {
        if (!TextUtils.isEmpty(html)) {
            textView.setText(Html.fromHtml(html));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private <T> T fromJson(String json, Type type) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Default first-screen text for channel id 0 or any id without its own case; it lists three
     * linked documents after the agree prompt.
     */
    private static final String USER_TERM_CONTENT_FIRST = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(如您通过第三方游戏应用分发平台等渠道方使用我们的服务，该渠道方通过我们的服务所收集和分享的个人信息可以参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用渠道方的相应隐私政策)\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Adds, compared with the default, a paragraph linking the channel's own SDK agreement and
     * privacy policy.
     */
    private static final String USER_TERM_CONTENT_FIRST_360_3 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(当您通过360渠道使用我们的服务，360 SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" " +
            "t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"http://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" " +
            "t=\"360手游SDK隐私政策\">隐私政策</a></u>)\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Unlike the other channel texts, it has no channel paragraph and links only the user
     * agreement and the privacy policy in the closing list, without the children's information
     * guideline.
     */
    private static final String USER_TERM_CONTENT_FIRST_TIGER_9 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》</p>\n" +
            "</body>";

    /**
     * Adds a channel paragraph with a link to that channel's privacy guideline, followed by an
     * extra blank line before the agree prompt.
     */
    private static final String USER_TERM_CONTENT_FIRST_TT_78 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(当您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" " +
            "t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》)\n\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Adds a channel paragraph linking the channel's game service privacy policy.
     */
    private static final String USER_TERM_CONTENT_FIRST_XIAOMI_6 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(当您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" " +
            "t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》)\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Adds a channel paragraph linking the channel's user agreement and its privacy policy.
     */
    private static final String USER_TERM_CONTENT_FIRST_KUPAI_44 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(当您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.coolyun.com/help/coolpad_agreement.html\" target=\"_blank\" " +
            "t=\"酷派用户协议\">酷派用户协议</a></u>、<u><a href=\"https://static.coolyun.com/help/coolpad_privacy.html\" target=\"_blank\" " +
            "t=\"酷派SDK隐私政策\">酷派隐私政策</a></u>)\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Adds a channel paragraph linking the channel's joint-operation SDK privacy policy.
     */
    private static final String USER_TERM_CONTENT_FIRST_HUYA_166 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(当您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" " +
            "t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u>)\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Adds a channel paragraph linking the channel's registration agreement and privacy agreement.
     */
    private static final String USER_TERM_CONTENT_FIRST_DOUYU_126 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用星河游戏的服务！我们将按照 《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》向您提供服务，并按照《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "(当您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe.example/www/channelprivacy.html\" target=\"_blank\" " +
            "t=\"星河游戏渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" " +
            "t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" " +
            "t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》)\n\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://static.xinghe.example/www/contract.html\" target=\"_blank\" " +
            "t=\"星河游戏用户协议\">星河游戏用户协议</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/privacy.html\" target=\"_blank\" " +
            "t=\"星河游戏个人信息保护政策\">星河游戏个人信息保护政策</a>》\n"+
            "《<a href=\"https://static.xinghe.example/www/kidsprivacy.html\" target=\"_blank\" " +
            "t=\"儿童个人信息保护指引\">儿童个人信息保护指引</a>》</p>\n" +
            "</body>";

    /**
     * Holds the same markup as the second-refusal text built inline in the disagree handler.
     */
    private static final String USER_TERM_CONTENT_SECOND = "<body>\n" +
            "<!-- 温馨提示2 -->\n" +
            "<p>收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。</p> \n" +
            "</body>";

    // Returns true when the context is a usable, non-finishing Activity
    private boolean isActivityValid(String tag, Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    return true;
                } else {
                    Log.d(tag, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
                }
            } else {
                Log.d(tag, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            Log.d(tag, "isActivityInvalid context is NULL!!!");
        }
        return false;
    }

    /**
     * The application context's preferences are used, so the stored agreement holds for the whole
     * app regardless of which Activity is passed; a null context reads as not agreed.
     */
    private boolean isUserTermCacheAgree(Context context) {
        boolean isLocalAgree = false;
        if (context == null) {
            Log.d(TAG, "isUserTermCacheAgree context null!");
        } else {
            Log.d(TAG, "isUserTermCacheAgree");
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(USER_TERM_CACHE_FILE, Context.MODE_PRIVATE);
            if (sp != null) {
                isLocalAgree = sp.getBoolean(USER_TERM_CACHE_KEY, false);
                Log.d(TAG, "isUserTermCacheAgree " + "isLocalAgree=" + isLocalAgree);
            } else {
                Log.d(TAG, "isUserTermCacheAgree sharedPreferences null.");
            }
        }
        return isLocalAgree;
    }

    private void saveUserTermCacheAgree(Context context) {
        if (context == null) {
            Log.d(TAG, "saveUserTermCacheAgree context null!");
        } else {
            Log.d(TAG, "saveUserTermCacheAgree");
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(USER_TERM_CACHE_FILE, Context.MODE_PRIVATE);
            if (sp != null) {
                // commit() writes synchronously on the calling thread; its boolean result is not
                // checked, while mAgree is already set by the caller.
                sp.edit().putBoolean(USER_TERM_CACHE_KEY, true).commit();
                Log.d(TAG, "saveUserTermCacheAgree " + "isLocalAgree=true");
            }
        }
    }

    /**
     * agree() comes from mAgree, a stored agreement, the agree button or the exception fallback in
     * openUserTerm; disagree() comes only through saveDisAgree after a dismissal without
     * agreement.
     */
    public interface IUserTermListener {
        void agree();

        void disagree();
    }

    /**
     * Returns the parsed sdkName, or null when the file is empty, cannot be parsed or has no
     * sdkName.
     */
    private String getChannelName() {
        String channelStr = getResourceAsStream();
        if (TextUtils.isEmpty(channelStr))
            Log.d(TAG, "oneChannel");
        try {
            if (!TextUtils.isEmpty(channelStr)) {
                OneChannelTxt oneChannelTxt = fromJson(channelStr, new TypeToken<OneChannelTxt>() {
                }.getType());
                if (oneChannelTxt != null) {
                    return oneChannelTxt.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Reads the bundled channel description file from the classpath
    private String getResourceAsStream() {
        // The leading slash resolves the path from the classpath root rather than from this
        // class's package.
        InputStream instream = UserTermManager.class.getResourceAsStream("/wpsdk/sdk/ver_onesdk_channel.txt");
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                // Each line gets a trailing newline, so a one-line file comes back as that line
                // plus a newline, which Gson accepts as whitespace.
                sb.append(line + "\n");
            }
            // Any failure while opening or reading is printed, and whatever was appended so far is
            // returned, possibly an empty string.
            instream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Gson target for the channel file; its one exposed field is read from the JSON key "sdkName".
     */
    public static class OneChannelTxt {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public OneChannelTxt() {
        }

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }
    }

    /**
     * Looks the name up at runtime in the host package's resources and returns 0 when no resource
     * of that name and type exists.
     */
    private static int getResId(Context context, String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, for example 540dp at density
     * 2.625 gives 1417.5 + 0.5 = 1418.
     */
    private int getPixelByDIP(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

}
