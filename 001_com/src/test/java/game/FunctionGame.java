/*
 * Wraps OneFunctionSDK's static entry points so each can be called by name with plain string and
 * number arguments, always against UnityPlayer.currentActivity. init must run first: it hands the
 * SDK a FunctionConfig built from the fixed app id, key and channel, with extension and fatigue
 * configs attached. setUser then gives the SDK the game's user. The fatigue and extension calls
 * pass anonymous callbacks that turn each answer into one "FunctionGame <callback> <values>" line
 * through print, so a run's output shows which callback fired and with what.
 */
package game;

import android.app.Activity;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import server.FunctionApps;

/**
 * The game's part of the function SDK (OneFunctionSDK), as a game calls it from its activity:
 * static methods that initialise the SDK against the local server and make each call, printing what
 * the callbacks receive. Run them through Launch's -Dcalls (README shows a run).
 */
public final class FunctionGame {
    /** The game's app id and key on the platform (the local server's registry), its channel. */
    public static final int APP_ID = FunctionApps.GAME_ID;
    public static final String APP_KEY = FunctionApps.GAME_KEY;
    public static final int CHANNEL_ID = 5;

    /**
     * Shared by print and getFatigueBaseInfo, so a FatigueBaseInfo looks the same, as JSON, in
     * both.
     */
    private static final Gson GSON = new Gson();

    private FunctionGame() {
    }

    /**
     * Read afresh on every call rather than kept, so each SDK call gets whichever activity is
     * current at that moment.
     */
    private static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * FatigueBaseInfo values are written as Gson JSON, all others through
     * StringBuilder.append(Object), so a null prints as "null". Example: print("getCertifyInfo",
     * 0, "ok") prints "FunctionGame getCertifyInfo 0 ok".
     */
    private static void print(String callback, Object... values) {
        StringBuilder line = new StringBuilder("FunctionGame ").append(callback);
        for (Object value : values) {
            line.append(' ').append(value instanceof FatigueBaseInfo ? GSON.toJson(value) : value);
        }
        System.out.println(line);
    }

    /**
     * hasToast goes only into the fatigue config; the extension config is always the default one,
     * and the version is always "1.0".
     */
    public static void init(boolean hasToast) {
        OneFunctionSDK.initConfig(activity(), new FunctionConfig(APP_ID, APP_KEY, CHANNEL_ID, "1.0")
                .setExtensionConfig(new FunctionConfig.ExtensionConfig())
                .setFatigueConfig(new FunctionConfig.FatigueConfig(hasToast)));
    }

    /**
     * A new GameUserInfo is built on each call, so no field of an earlier user carries over. The
     * values are passed on as given, with no checks.
     */
    public static void setUser(String uid, String token, int serverId, String roleId, String lv, String vip) {
        GameUserInfo user = new GameUserInfo();
        user.uid = uid;
        user.token = token;
        user.serverId = serverId;
        user.roleId = roleId;
        user.lv = lv;
        user.vip = vip;
        OneFunctionSDK.setGameUserInfo(activity(), user);
    }

    public static void beforeRoleLogin() {
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(activity(), new IFatigueCallback.IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueBaseInfo info) {
                print("getFatigueManageBaseInfo", info);
            }
        });
    }

    /**
     * Unlike the callback methods, this returns the SDK's current base info as a JSON string
     * instead of printing it. Gson turns a null result into the string "null".
     */
    public static String getFatigueBaseInfo() {
        return GSON.toJson(OneFunctionSDK.fatigueAPI().getFatigueBaseInfo());
    }

    public static void afterRoleLogin() {
        // Exactly which of continueGame or forbidGame fires is up to the SDK. Both print the info
        // they get, so the line's name tells the outcome.
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity(), new IFatigueCallback.IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueBaseInfo info) {
                print("continueGame", info);
            }

            @Override
            public void forbidGame(FatigueBaseInfo info) {
                print("forbidGame", info);
            }
        });
    }

    public static void afterRoleLogout() {
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
    }

    public static void clearFatigueManageBaseInfo() {
        OneFunctionSDK.fatigueAPI().clearFatigueManageBaseInfo();
    }

    public static void getCertifyInfo() {
        OneFunctionSDK.fatigueAPI().getCertifyInfo(activity(), new IFatigueCallback.IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int code, String msg) {
                print("getCertifyInfo", code, msg);
            }
        });
    }

    public static void setCertifyIntent() {
        // The integer is printed as received, uninterpreted.
        OneFunctionSDK.fatigueAPI().setCertifyIntent(activity(), new IFatigueCallback.ISetCertifyIntentCallback() {
            @Override
            public void setCertifyIntent(int ifGoline) {
                print("setCertifyIntent", ifGoline);
            }
        });
    }

    /**
     * onStart and onStop only pass the activity's lifecycle on to the SDK and take no activity.
     */
    public static void onStart() {
        OneFunctionSDK.onStart();
    }

    public static void onStop() {
        OneFunctionSDK.onStop();
    }

    public static void openUserTerm() {
        // agree and disagree print their name alone, with no values.
        OneFunctionSDK.extensionAPI().openUserTerm(activity(), new IExtensionCallback.IUserTermCallback() {
            @Override
            public void agree() {
                print("agree");
            }

            @Override
            public void disagree() {
                print("disagree");
            }
        });
    }

    public static void agreeUserTerm() {
        OneFunctionSDK.extensionAPI().agreeUserTerm();
    }

    public static void openComplianceOnWebView() {
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity());
    }

    public static void disableDataCollect() {
        OneFunctionSDK.extensionAPI().disableDataCollect(activity());
    }

    public static void enableDataCollect() {
        OneFunctionSDK.extensionAPI().enableDataCollect(activity());
    }

    public static void openCdkeyCertify() {
        // Pass and fail print the same way, code then message, and differ only in the name of the
        // line.
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity(), new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int code, String msg) {
                print("cdkeyPass", code, msg);
            }

            @Override
            public void cdkeyFail(int code, String msg) {
                print("cdkeyFail", code, msg);
            }
        });
    }

    public static void setShowActivationResultToast(boolean show) {
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(show);
    }

    public static void verifyRedeemCode(String code) {
        // Prints true or false, then the SDK's message.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity(), code, new IExtensionCallback.IVerifyRedeemCallback() {
            @Override
            public void verifyRedeem(boolean success, String message) {
                print("verifyRedeem", success, message);
            }
        });
    }
}
