/*
 * Drives the function SDK through its public entry points against the in-process LocalServer, and
 * checks both what the game's callbacks receive and which form fields the server logged. setUp
 * starts the server, initializes the SDK with the game key and toasts on, and logs out any role
 * left behind. It then registers a fresh uid, so sent() can pick this test's requests out of the
 * server's shared log. Callbacks append short strings to heard and FatigueBaseInfo objects to
 * infos; hear() waits for them, and roundTrip() uses a failing redeem request as a barrier that
 * earlier requests have been handled.
 */
package com.brimemex.onefunction.open;

import static com.tortatix.dfga.sdk.DfgaPlatformTest.unique;
import static com.tortatix.dfga.sdk.DfgaPlatformTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import api.pwrd.main.MainActivity;

import com.brimemex.fatigue.certify.view.EditTextWithClearButton;
import com.brimemex.framework.base.NetworkUtils;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.tortatix.dfga.sdk.upload.LogUploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.CdKeyHandler;
import server.DfgaHandler;
import server.FatigueHandler;
import server.FunctionApps;
import server.LocalServer;
import server.RedeemHandler;

/**
 * The function SDK as the game calls it (OneFunctionSDK, app 1124 on channel 5), against the local
 * server's anti-addiction, CD-key and redeem services. Every test has a player of its own; the
 * heartbeat's minutes pass on the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class OneFunctionSDKTest {
    private static final String ADULT_ID = "110101199003071233";
    /**
     * Whole years from 1990-03-07 to the run date, so the expected value follows the calendar;
     * tests compare it with the age the server reports after ADULT_ID is identified.
     */
    private static final int ADULT_AGE = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
    private static final String MINOR_ID = "110101201506014564";

    private Activity activity;
    private String uid;
    /** What the callbacks received, in order: "continue", "forbid", "certify 0 ", ... */
    private final List<String> heard = new ArrayList<>();
    /**
     * Filled only by checker() and beforeRoleLogin(). Redeem, certify and cdkey answers add to
     * heard but not here, so an index into infos can differ from the same answer's index in heard.
     */
    private final List<FatigueBaseInfo> infos = new ArrayList<>();

    @Before
    public void setUp() {
        // Started before init because initConfig and the analytics setup below already talk to the
        // server.
        LocalServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        uid = unique("u");
        init(FunctionApps.GAME_KEY, true);
        // an earlier test's role (and its heartbeat) logs out
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        // Registered after the logout so the fresh uid is the player every later call and every
        // sent() filter refers to.
        user("token-" + uid, 1);
        // The analytics client is known to have its config from DfgaHandler once its batch size
        // equals 5 * DfgaHandler.PIECE, so every test starts after that fetch has been answered.
        waitUntil("the analytics config", () -> LogUploadManager.getInstance().getClientBatchSize(activity) == 5 * DfgaHandler.PIECE);
    }

    /**
     * Tests call this again to replace setUp's choices: another app key, which the server checks
     * when validating request signatures, or no toast with fatigue answers.
     */
    private void init(String appKey, boolean hasToast) {
        OneFunctionSDK.initConfig(activity, new FunctionConfig(FunctionApps.GAME_ID, appKey, 5, "1.0")
                .setExtensionConfig(new FunctionConfig.ExtensionConfig())
                .setFatigueConfig(new FunctionConfig.FatigueConfig(hasToast)));
        // Runs what initConfig posted to the main looper so the new config is in force before the
        // next SDK call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * roleId, lv and vip reach the redeem request as roleId, roleLevel and roleVipLevel. Tests
     * vary the token (empty for an unknown session) and serverId (2 for a server that asks no
     * code).
     */
    private void user(String token, int serverId) {
        GameUserInfo user = new GameUserInfo();
        user.uid = uid;
        user.token = token;
        user.serverId = serverId;
        user.roleId = "role-" + uid;
        user.lv = "12";
        user.vip = "3";
        OneFunctionSDK.setGameUserInfo(activity, user);
    }

    private void hear(int count) {
        // Answers arrive asynchronously, so this polls; >= lets a caller wait for the nth answer
        // even if more have come in.
        waitUntil(count + " answers, heard " + heard, () -> heard.size() >= count);
    }

    /** A request to the local server and its answer: what was sent before it has arrived by then. */
    private void roundTrip() {
        // Counted before sending so the wait is for this redeem's own answer, not one already
        // heard.
        int count = heard.size();
        // A code the server does not know gets a quick "false ..." answer, which adds one entry to
        // heard that callers must count, as in hear(3) after a login answer and a roundTrip.
        verifyRedeemCode("NO-SUCH-CODE");
        hear(count + 1);
    }

    private void passMinutes(int minutes) {
        // Advances the main looper's clock and runs every task due by then, so a heartbeat
        // scheduled that far ahead fires inside this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** The player's requests to a service path. */
    private List<Map<String, String>> sent(String path) {
        List<Map<String, String>> forms = new ArrayList<>();
        for (LocalServer.Request request : LocalServer.received(path)) {
            // Requests without a userId field never match, and other tests' players are left out
            // because their uid differs.
            if (uid.equals(request.form().get("userId"))) {
                forms.add(request.form());
            }
        }
        return forms;
    }

    private IFatigueCallback.IFatigueCheckCallback checker() {
        return new IFatigueCallback.IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueBaseInfo info) {
                // Heartbeat answers come back through these methods too, which is how the
                // heartbeat tests count beats in heard.
                heard.add("continue");
                infos.add(info);
            }

            @Override
            public void forbidGame(FatigueBaseInfo info) {
                heard.add("forbid");
                infos.add(info);
            }
        };
    }

    private void beforeRoleLogin() {
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(activity, info -> {
            heard.add("status");
            infos.add(info);
        });
    }

    private void getCertifyInfo() {
        // An empty msg leaves a trailing space, giving "certified 0 " for an uncertified player.
        OneFunctionSDK.fatigueAPI().getCertifyInfo(activity, (code, msg) -> heard.add("certified " + code + " " + msg));
    }

    private void setCertifyIntent() {
        // Recorded without a message: "certify 0" after a successful submit, "certify 1" when the
        // session is unknown.
        OneFunctionSDK.fatigueAPI().setCertifyIntent(activity, ifGoline -> heard.add("certify " + ifGoline));
    }

    private void openCdkeyCertify() {
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int code, String msg) {
                heard.add("pass " + code + " " + msg);
            }

            @Override
            public void cdkeyFail(int code, String msg) {
                heard.add("fail " + code + " " + msg);
            }
        });
    }

    private void verifyRedeemCode(String code) {
        // The entry is the success flag and the server's message, e.g. "false " followed by the
        // not-found message for an unknown code.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity, code, (success, message) -> heard.add(success + " " + message));
    }

    private Dialog dialog() {
        // The latest dialog can already be dismissed, which is why tests assert isShowing rather
        // than null.
        return ShadowDialog.getLatestDialog();
    }

    /** A view of the latest dialog, null while there is none or it has no such view. */
    private TextView view(String idName) {
        return view(dialog(), idName);
    }

    private TextView view(Dialog dialog, String idName) {
        // Resolves the id by name through the activity's resources, so the SDK's layout ids are
        // found without compiling against their R class.
        return dialog == null ? null : dialog.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private void waitForDialog(String idName, String text) {
        // Waits for existence, visibility and the exact text together, so the dialog is laid out
        // with the expected content before the test touches it.
        waitUntil(idName, () -> view(idName) != null && view(idName).isShown() && text.equals(view(idName).getText().toString()));
    }

    /** Opens the certify dialog and submits it with a name and this ID number; the dialog. */
    private Dialog certifyDialog(String idNumber) {
        setCertifyIntent();
        waitForDialog("lib_certify_input_info_tips", "根据国家相关规定，游戏用户需要进行实名认证");
        // Captured before the confirm click, because that click can open a confirmation dialog
        // that dialog() would then return.
        Dialog input = dialog();
        view("lib_certify_input_name_edit").setText("王大伟");
        view("lib_certify_input_card_num_edit").setText(idNumber);
        click("lib_certify_input_confirm_button");
        return input;
    }

    private void click(String idName) {
        view(idName).performClick();
        // Runs what the click posted so its effects can be asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initConfigSetsUpBothSubApisAndTheUserReachesBoth() {
        // Read before any server call: the cached info already carries the app id that initConfig
        // set.
        assertEquals(Long.valueOf(FunctionApps.GAME_ID), OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getAppId());

        beforeRoleLogin();
        shadowOf(Looper.getMainLooper()).idle();
        verifyRedeemCode("NO-SUCH-CODE");
        // Two answers: the status from beforeRoleLogin and the redeem failure.
        hear(2);

        // preLogin carries the app id, channel and version given to FunctionConfig in init.
        Map<String, String> preLogin = sent("/sdkapi/preLogin").get(0);
        assertEquals("1124", preLogin.get("appId"));
        assertEquals("5", preLogin.get("channelId"));
        assertEquals("1.0", preLogin.get("appVersion"));
        Map<String, String> redeem = sent("/c/api/redeemCode/verify").get(0);
        assertEquals("token-" + uid, redeem.get("token"));
        assertEquals("role-" + uid, redeem.get("roleId"));
        assertEquals("12", redeem.get("roleLevel"));
        assertEquals("3", redeem.get("roleVipLevel"));
        assertEquals("1", redeem.get("serverId"));
        // both signed with the app key that initConfig handed on
        assertTrue(heard.contains("false 兑换码不存在"));
        // Index 0 is the status info, since the redeem answer adds nothing to infos.
        assertEquals(uid, infos.get(0).getUserId());
    }

    @Test
    public void beforeRoleLoginGivesTheServersStatusAndGetFatigueBaseInfoTheCachedOne() {
        beforeRoleLogin();
        hear(1);

        FatigueBaseInfo info = infos.get(0);
        // The local FatigueHandler's answer for a player who has not been identified.
        assertEquals(1, info.getStatus());
        assertEquals(0, info.getRealUser());
        assertEquals(5, info.getBannedType());
        assertEquals(2, info.getRealNameAuthCategory());
        assertEquals("127.0.0.1", info.getRequestIp());
        // After the answer, getFatigueBaseInfo returns the server's latest values, banned reason
        // included.
        FatigueBaseInfo cached = OneFunctionSDK.fatigueAPI().getFatigueBaseInfo();
        assertEquals(uid, cached.getUserId());
        assertEquals(1, cached.getStatus());
        assertEquals("您还未完成实名认证，请先完成实名认证", cached.getBannedReason());
    }

    @Test
    public void theCachedStatusAnswersAPlayerWhoMayPlayAndAHeldPlayerIsAskedAgain() {
        beforeRoleLogin();
        hear(1);
        beforeRoleLogin();
        hear(2);
        // While the status is 1 each call goes to the server again: two calls, two preLogin
        // requests.
        assertEquals(2, sent("/sdkapi/preLogin").size());

        // Identified only at the server, so the third call still asks, because the cached status
        // is 1, and now gets status 0.
        FatigueHandler.identify(FunctionApps.GAME_ID, uid, "王大伟", ADULT_ID);
        beforeRoleLogin();
        hear(3);
        beforeRoleLogin();
        // The fourth answer needs no request, so idling the looper delivers it; the preLogin count
        // staying at 3 shows the cached status was used.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, heard.size());
        assertEquals(3, sent("/sdkapi/preLogin").size());
        assertEquals(0, infos.get(3).getStatus());
        assertEquals(ADULT_AGE, infos.get(3).getAge());
    }

    @Test
    public void afterRoleLoginForbidsAnUncertifiedPlayerWithTheServersToast() {
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(1);

        assertEquals("forbid", heard.get(0));
        assertEquals(1, infos.get(0).getStatus());
        // The toast text is the banned reason the server sent.
        assertEquals("您还未完成实名认证，请先完成实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutHasToastTheAnswerComesWithoutItsToast() {
        // Replaces setUp's init, so fatigue answers arrive without a toast.
        init(FunctionApps.GAME_KEY, false);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(1);

        assertEquals("forbid", heard.get(0));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefusedAndThePlayerForbidden() {
        // A key the server does not accept for this app: the refusal comes back as forbid, with
        // the server's error message as the toast.
        init("0123456789abcdefghijklmnopqrstuvwxyz", true);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(1);

        assertEquals("forbid", heard.get(0));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHeartbeatRepeatsAtTheServersIntervalUntilTheMinorsTimeIsUp() {
        // Identified as a minor before role login, so the player may continue, and the toast tells
        // the minutes left today.
        FatigueHandler.identify(FunctionApps.GAME_ID, uid, "李小明", MINOR_ID);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(1);
        assertEquals("continue", heard.get(0));
        assertEquals("您是未成年玩家，今日还可游戏60分钟", ShadowToast.getTextOfLatestToast());

        // One minute short of the interval: roundTrip proves no heartbeat has reached the server
        // yet.
        passMinutes(FatigueHandler.HEARTBEAT_MINUTES - 1);
        roundTrip();
        assertEquals(0, sent("/sdkapi/heartbeat").size());
        // Cleared so beat n's answer is at index n - 1.
        heard.clear();
        infos.clear();
        // For example, a 60-minute limit with a 15-minute interval gives 4 beats that report 15,
        // 30, 45 and 60 minutes online; only the 4th answers forbid.
        int beats = FatigueHandler.MINOR_DAILY_MINUTES / FatigueHandler.HEARTBEAT_MINUTES;
        for (int beat = 1; beat <= beats; beat++) {
            // The first beat needs just 1 more minute, since HEARTBEAT_MINUTES - 1 have already
            // passed.
            passMinutes(beat == 1 ? 1 : FatigueHandler.HEARTBEAT_MINUTES);
            hear(beat);
            assertEquals(beat, sent("/sdkapi/heartbeat").size());
            assertEquals(beat == beats ? "forbid" : "continue", heard.get(beat - 1));
            assertEquals(beat * FatigueHandler.HEARTBEAT_MINUTES, infos.get(beat - 1).getDayOnlineDuration());
        }
        assertEquals("您今日的游戏时间已用完，请合理安排游戏时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHeartbeatAnsweredWithTheTimerClosedIsTheLastAndALaterRoleLoginNeedsNoRequest() {
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(1);
        assertEquals("forbid", heard.get(0));
        // certified as an adult meanwhile: the server closes the timer
        FatigueHandler.identify(FunctionApps.GAME_ID, uid, "王大伟", ADULT_ID);
        // The first heartbeat after identification answers continue, and the server closes the
        // timer in that answer.
        passMinutes(FatigueHandler.HEARTBEAT_MINUTES);
        hear(2);
        assertEquals("continue", heard.get(1));

        passMinutes(30);
        roundTrip();
        // Still one heartbeat after 30 more minutes: the answer that closed the timer stopped the
        // schedule.
        assertEquals(1, sent("/sdkapi/heartbeat").size());
        beforeRoleLogin();
        // Four entries: forbid, continue, the roundTrip's redeem failure, and the status.
        hear(4);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(5);
        assertEquals("continue", heard.get(4));
        // Only the first afterRoleLogin reached /sdkapi/roleLogin; the second was answered from
        // the cached status.
        assertEquals(1, sent("/sdkapi/roleLogin").size());
    }

    @Test
    public void onStopAndRoleLogoutStopTheHeartbeatAndOnStartResumesIt() {
        FatigueHandler.identify(FunctionApps.GAME_ID, uid, "李小明", MINOR_ID);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, checker());
        hear(1);

        // With the app stopped, 20 minutes pass and roundTrip confirms no heartbeat was sent.
        OneFunctionSDK.onStop();
        passMinutes(20);
        roundTrip();
        assertEquals(0, sent("/sdkapi/heartbeat").size());
        OneFunctionSDK.onStart();
        passMinutes(FatigueHandler.HEARTBEAT_MINUTES);
        // Three entries: the login answer, the roundTrip failure, and the first heartbeat after
        // onStart.
        hear(3);
        assertEquals(1, sent("/sdkapi/heartbeat").size());
        // After logout no further heartbeat is sent, even with the clock moving.
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        passMinutes(20);
        roundTrip();
        assertEquals(1, sent("/sdkapi/heartbeat").size());
    }

    @Test
    public void getCertifyInfoAnswersCertifiedOrNotFromTheServersStatus() {
        getCertifyInfo();
        hear(1);
        assertEquals("certified 0 ", heard.get(0));

        // Logs the old role out before switching to a new uid, so the new player starts with
        // nothing cached.
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        uid = unique("u");
        user("token-" + uid, 1);
        FatigueHandler.identify(FunctionApps.GAME_ID, uid, "王大伟", ADULT_ID);
        getCertifyInfo();
        hear(2);
        assertEquals("certified 1 ", heard.get(1));
    }

    @Test
    public void getCertifyInfoGivesTheChannelsAnswerWhereTheChannelCertifies() {
        // the game signed in through the SDK core, whose channel knows the account's real name; an
        // init or login of another test class less than 2 s ago would drop this one's
        ((Map<?, ?>) ReflectionHelpers.getField(OneSDKCoreManager.getInstance(), "intervalTimes")).clear();
        // MainActivity initializes and logs in through the SDK core, whose channel can answer the
        // certify question instead of the fatigue server.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the core's init", () -> OneSDKCoreManager.getInstance().isInitSucceed());
        MainActivity.Login();
        waitUntil("the login", () -> OneSDKCoreManager.getInstance().isLoggedIn());
        // Server-side flag for app and channel 5; reset in finally so other tests see the default
        // even if this one fails.
        FatigueHandler.setChannelCertify(FunctionApps.GAME_ID, 5, true);
        try {
            getCertifyInfo();
            hear(1);
        } finally {
            FatigueHandler.setChannelCertify(FunctionApps.GAME_ID, 5, false);
        }
        assertEquals("certified 1 用户已实名", heard.get(0));
        // A single answer: the channel's message, with nothing more from the fatigue server.
        assertEquals(1, heard.size());
    }

    @Test
    public void aChannelAnswerWithoutEitherStatusCountsAsNotCertified() {
        // the channel answers success, but with data that names no status
        FatigueHandler.setChannelCertify(FunctionApps.GAME_ID, 5, true);
        // Kept so the finally block can restore the real core.
        IOneSDKAPIAdvanced core = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
        // The proxy answers onesdkCommonCallFunction at once through the first listener in
        // args[2], with code 0 and an empty JSON object. It returns true only for
        // onesdkCommonIsSupportFunction, so the support check sends the SDK down the channel path.
        ReflectionHelpers.setField(OneSDKManagerAPI.INSTANCE, "mOneSDKAPIAdvanced", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IOneSDKAPIAdvanced.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onesdkCommonCallFunction")) {
                        ((IOneSDKListener[]) args[2])[0].onOneSDKListenerCallBack(0, "{}");
                    }
                    return method.getName().equals("onesdkCommonIsSupportFunction");
                }));
        try {
            getCertifyInfo();
            hear(1);
        } finally {
            ReflectionHelpers.setField(OneSDKManagerAPI.INSTANCE, "mOneSDKAPIAdvanced", core);
            FatigueHandler.setChannelCertify(FunctionApps.GAME_ID, 5, false);
        }
        assertEquals("certified 0 用户未实名", heard.get(0));
    }

    @Test
    public void theCertifyDialogChecksTheInputsAndSavesTheIdentityAtTheServer() {
        // A 14-digit number is refused on the device: a toast, and no new dialog replaces the
        // input one.
        Dialog input = certifyDialog("11010119900307");
        assertEquals("身份证格式错误，请重新填写", ShadowToast.getTextOfLatestToast());
        assertSame(input, dialog());

        view("lib_certify_input_card_num_edit").setText(ADULT_ID);
        click("lib_certify_input_confirm_button");
        // Confirm opens a second dialog, and only its positive button submits to the server.
        click("lib_certify_positiveButton");
        hear(1);

        assertEquals("certify 0", heard.get(0));
        assertFalse(input.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王大伟", sent("/sdkapi/saveUserIdentification").get(0).get("realName"));
        // The cached info is updated after the save without another status call: real user, status
        // 0, and the adult's age.
        FatigueBaseInfo info = OneFunctionSDK.fatigueAPI().getFatigueBaseInfo();
        assertEquals(1, info.getRealUser());
        assertEquals(0, info.getStatus());
        assertEquals(ADULT_AGE, info.getAge());
    }

    @Test
    public void theCertifyInputsDropAnEmojiUntilTheFilterIsTurnedOff() {
        setCertifyIntent();
        waitForDialog("lib_certify_input_info_tips", "根据国家相关规定，游戏用户需要进行实名认证");
        EditTextWithClearButton name = (EditTextWithClearButton) view("lib_certify_input_name_edit");
        // An emoji given as a UTF-16 surrogate pair; the filter removes it and toasts.
        name.getText().insert(0, "\uD83D\uDE00");
        assertEquals("", name.getText().toString());
        assertEquals("不能输入特殊表情", ShadowToast.getTextOfLatestToast());

        // Reset so the assertNull below only concerns the second insert.
        ShadowToast.reset();
        name.setFilterEmoji(false);
        name.getText().insert(0, "\uD83D\uDE00");
        assertEquals("\uD83D\uDE00", name.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdTheServerRefusesKeepsTheDialogWithItsMessage() {
        // A number the local server refuses on submit, after it has passed the device's format
        // check.
        Dialog input = certifyDialog("110101199003071234");
        click("lib_certify_positiveButton");
        waitUntil("the server's answer", () -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(input.isShowing());
        // The card number field is cleared while the dialog stays open, and no callback is made.
        assertEquals("", view(input, "lib_certify_input_card_num_edit").getText().toString());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsClosesTheDialogWithOne() {
        // An empty token, which the server does not know as a session: the submit closes the
        // dialog and answers 1.
        user("", 1);
        Dialog input = certifyDialog(ADULT_ID);
        click("lib_certify_positiveButton");
        hear(1);

        assertEquals("certify 1", heard.get(0));
        assertFalse(input.isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCdkeyDialogExchangesACodeAndAPassedPlayerIsNotAskedAgain() {
        // Unique per run so codes from other tests or runs cannot collide at the server.
        String code = unique("ACT");
        CdKeyHandler.addCode(FunctionApps.GAME_ID, code);
        openCdkeyCertify();
        waitForDialog("lib_fatigue_cdkey_title", "填写激活码");
        Dialog input = dialog();

        // One character added: the server answers code 2001, and the dialog stays open for another
        // try.
        view("lib_fatigue_cdkey_input_edit").setText(code + "X");
        click("lib_fatigue_cdkey_confirm_button");
        hear(1);
        assertEquals("fail 2001 激活码无效，请检查后重新输入", heard.get(0));
        assertTrue(input.isShowing());

        view("lib_fatigue_cdkey_input_edit").setText(code);
        click("lib_fatigue_cdkey_confirm_button");
        hear(2);
        assertEquals("pass 0 激活成功", heard.get(1));
        assertFalse(input.isShowing());

        // Once passed, the player is answered at once: a third pass with no dialog, and still one
        // query request, the first.
        openCdkeyCertify();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pass 0 激活成功", heard.get(2));
        assertEquals(1, sent("/newapi/actcode/query").size());
    }

    @Test
    public void onAServerThatAsksForNoCodeThePlayerPassesAtOnce() {
        // On serverId 2 the server asks no code, so the query answers pass straight away.
        user("token-" + uid, 2);
        openCdkeyCertify();
        hear(1);

        assertEquals("pass 0 激活成功", heard.get(0));
        assertEquals("2", sent("/newapi/actcode/query").get(0).get("serverId"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void verifyRedeemCodeAnswersWithTheServersMessage() {
        // Redeemed twice: the first gets the reward named in addCode, the second is refused as
        // already used.
        String code = unique("GIFT");
        RedeemHandler.addCode(FunctionApps.GAME_ID, code, "金币x100");
        verifyRedeemCode(code);
        hear(1);
        verifyRedeemCode(code);
        hear(2);

        assertEquals("true 兑换成功，获得金币x100", heard.get(0));
        assertEquals("false 兑换码已被使用", heard.get(1));
    }

    @Test
    public void withoutNetworkVerifyRedeemCodeToastsAndAnswersFailed() {
        // The ConnectivityManager held by NetworkUtils is the one whose shadow is changed, and the
        // finally block restores its network even if the call throws.
        ConnectivityManager cm = ReflectionHelpers.getField(NetworkUtils.getInstance(activity), "mConnectivityManager");
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            verifyRedeemCode(unique("GIFT"));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }

        assertEquals("网络连接不可用，请检查您当前的网络连接是否正常.", ShadowToast.getTextOfLatestToast());
        // The answer is already in heard when the call returns, with no wait, and it is the only
        // one.
        assertEquals("[false 网络连接不可用，请检查您当前的网络连接是否正常.]", heard.toString());
        assertTrue(sent("/c/api/redeemCode/verify").isEmpty());
    }
}
