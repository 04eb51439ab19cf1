// Stand-in for the channel's game SDK (its sign-in, billing, floating window and exit dialog):
// init keeps the setting and succeeds (fails, code -10, when a test sets initFails); login signs
// in the stand-in account at once, with a new access token each time; pay answers unpaid
// (PAY_FAIL, -31) unless a test sets paid, then success; the exit dialog answers as a player who
// confirms; the real-name state of a signed-in account is "verified adult" (2). A test fires the
// channel's listeners with invalidateSession() and switchAccount(), and reads the calls the SDK
// got in calls.
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDGameSDK {
    public static final int PAY_FAIL = -31;

    /** Only a test's own call sets this. */
    public static volatile boolean paid;

    /** The calls the SDK got, by name, oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static volatile BDGameSDKSetting setting;

    /** Only a test's own call sets this. */
    public static volatile boolean initFails;

    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Void> changeAccountListener;
    private static int account = 1;
    private static String loginUid;
    private static String accessToken;

    public static void init(Activity activity, BDGameSDKSetting gameSetting, IResponse<Void> response) {
        setting = gameSetting;
        calls.add("init");
        if (initFails) {
            response.onResponse(-10, "init fail", null);
        } else {
            response.onResponse(0, "init success", null);
        }
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void getAnnouncementInfo(Activity activity) {
        calls.add("getAnnouncementInfo");
    }

    public static void login(Activity activity, IResponse<Void> response) {
        calls.add("login");
        signIn();
        response.onResponse(0, "login success", null);
    }

    private static synchronized void signIn() {
        loginUid = "bd-player-" + account;
        accessToken = UUID.randomUUID().toString();
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        calls.add("logout");
        loginUid = null;
        accessToken = null;
    }

    public static void pay(Activity activity, PayOrderInfo order, String extra, IResponse<PayOrderInfo> response) {
        calls.add("pay");
        if (paid) {
            response.onResponse(0, "pay success", order);
        } else {
            response.onResponse(PAY_FAIL, "unpaid", order);
        }
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        calls.add("gameExit");
        listener.onGameExit();
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    /**
     * Only records the call and shows nothing, unlike the channel's SDK, which shows its floating
     * window over the game; closeFloatView likewise removes nothing.
     */
    public static void showFloatView(Activity activity) {
        calls.add("showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        calls.add("closeFloatView");
    }

    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        response.onResponse(0, "", loginUid == null ? 0 : 2);
    }

    /** The channel's session of the signed-in account ended. */
    public static void invalidateSession() {
        logout();
        sessionInvalidListener.onResponse(0, "session invalid", null);
    }

    /** The player switched to another account in the floating window. */
    public static void switchAccount() {
        account++;
        signIn();
        changeAccountListener.onResponse(0, "login success", null);
    }
}
