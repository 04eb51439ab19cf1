/*
 * Reads every outcome from one of three records: the messages UnityPlayer kept for the game, the
 * requests the local server received, and the analytics database. Most tests call
 * launchAndWaitForInit, then login, then the call under test. start, taken in setUp, lets matches
 * ignore events older than the current test, and setUp and tearDown reset statics that would
 * otherwise leak, among them BDGameSDK's call log and switches. sent, form, recorded and uploaded
 * return an empty list or null when nothing matches, so waitUntil can poll them.
 */
package api.pwrd.sdk.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.tortatix.dfga.sdk.DfgaPlatformTest.sendUntil;
import static com.tortatix.dfga.sdk.DfgaPlatformTest.unique;
import static com.tortatix.dfga.sdk.DfgaPlatformTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.view.Display;
import android.view.KeyEvent;

import api.pwrd.messenger.UnityMessenger;
import api.pwrd.main.MainActivity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.service.ServiceAction;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.DfgaHandler;
import server.LocalServer;

/**
 * The SDK core and its channel as MainActivity joins them: MainActivity's Platform loads
 * PlatformObjectBase, and the game calls MainActivity's statics. The channel's game SDK is the stand-in; the
 * SDK's servers are the local server. Every test waits for the whole init (the splash shows 3 s),
 * so that nothing of one test's init reaches the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformObjectBaseTest {
    /**
     * The only game object these tests register; sent ignores messages addressed to any other
     * object.
     */
    private static final String GAME = "SdkListener";
    /**
     * Toast texts are compared with the config's own strings, so the tests do not depend on their
     * wording.
     */
    private static final OneSDKLocalConfig TEXT = OneSDKLocalConfig.getInstance();

    private ActivityController<MainActivity> controller;
    private Activity activity;
    /**
     * Milliseconds at setUp; events stamped before it belong to earlier tests whose records may
     * still be in the database or the server's log.
     */
    private long start;

    @Before
    public void setUp() {
        LocalServer.start();
        // an init accepted less than 2 s ago (another test class's start) would drop this one's
        ((Map<?, ?>) ReflectionHelpers.getField(OneSDKCoreManager.getInstance(), "intervalTimes")).clear();
        // Both are static and keep entries from earlier tests unless cleared.
        UnityPlayer.messages.clear();
        BDGameSDK.calls.clear();
        start = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        // The static switches and the debug flag are reset so that they do not carry into the next
        // test.
        BDGameSDK.paid = false;
        BDGameSDK.initFails = false;
        Log.setDebug(false);
    }

    /** MainActivity started (it makes the platform); the game registers. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivity.AddListenerGameObject(GAME);
    }

    private void launchAndWaitForInit() {
        launch();
        waitForInit();
    }

    /** The splash and the channel done, and the analytics SDK's upload configuration in. */
    private void waitForInit() {
        // isInitSucceed alone is not enough: the analytics configuration arrives separately and
        // must be in before the test's own calls.
        waitUntil("init", () -> OneSDKCoreManager.getInstance().isInitSucceed()
                && LogUploadManager.getInstance().getClientBatchSize(activity) == 5 * DfgaHandler.PIECE);
    }

    private void login() {
        MainActivity.Login();
        // Login answers asynchronously, so the test polls for the login message instead of
        // sleeping for a fixed time.
        waitUntil("the login message", () -> !sent(UnityMessenger.MSG_PLATFORM_LOGIN).isEmpty());
    }

    @Test
    public void initAtStartUpInitialisesTheChannelAndRecordsTheStartEvents() {
        launchAndWaitForInit();

        // BDGameSDK keeps the setting it was initialised with, so its app id, key and orientation
        // can be read back after init.
        BDGameSDKSetting setting = BDGameSDK.setting;
        assertEquals(10001, setting.appId);
        assertEquals("YOUR_DUOKU_APPKEY", setting.appKey);
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, setting.orientation);
        assertTrue(BDGameSDK.calls.contains("init"));
        assertEquals(1124, OneSDKCoreManager.getInstance().getAppId());
        // No UnityInit log means no init failure was reported; the next test covers the failure
        // case.
        assertTrue(ShadowLog.getLogsForTag("UnityInit").isEmpty());
        // recorded looks for the task 2 events in the database and, if they are not there, among
        // the uploads to /rc.
        waitUntil("the start events", () -> recorded("2", "startSDK") != null && recorded("2", "startGame") != null);
        assertEquals("bddk", MainActivity.GetSdkName());
    }

    @Test
    public void aChannelInitFailureReachesTheGameOnce() throws Exception {
        // initFails makes the channel's init fail; tearDown turns it off again.
        BDGameSDK.initFails = true;
        launch();
        waitUntil("the failure", () -> !ShadowLog.getLogsForTag("UnityInit").isEmpty());

        // the splash's 3 s and the delayed init step's 3 s
        Thread.sleep(3500);
        // With both 3 s delays past in real time and the looper moved 4 s ahead, any repeat of the
        // report would already be logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ShadowLog.getLogsForTag("UnityInit").size());
    }

    @Test
    public void loginSignsInAtTheServerAndGivesTheGameTheAccount() {
        launchAndWaitForInit();
        login();

        // The login message's args are the success flag and the string 0.
        assertEquals("[\"true\",\"0\"]", sent(UnityMessenger.MSG_PLATFORM_LOGIN).get(0).toString());
        String userId = MainActivity.GetUserId();
        String token = MainActivity.GetUserToken();
        assertTrue(userId, userId.matches("\\d+"));
        assertFalse(token.isEmpty());
        // The sign-in request is found by the channel token BDGameSDK handed out, and its form
        // must carry BDGameSDK's uid and the app id 1124.
        Map<String, String> signIn = form("/onesdk/login", "channelToken", BDGameSDK.getLoginAccessToken());
        assertEquals(BDGameSDK.getLoginUid(), signIn.get("channelUid"));
        assertEquals("1124", signIn.get("appId"));
        assertEquals("5", signIn.get("channelId"));
        assertEquals("3", signIn.get("loginStateUrl"));
        // The channel user info is posted after login, so the test waits for it before reading it
        // by the core's token.
        waitUntil("the channel user info", () -> form("/onesdk/channelUser", "token", token) != null);
        Map<String, String> userInfo = form("/onesdk/channelUser", "token", token);
        assertEquals(userId, userInfo.get("userId"));
        assertEquals(BDGameSDK.getLoginUid(), userInfo.get("channelUid"));
        assertEquals("true", userInfo.get("realNameAuth"));
        assertEquals("true", userInfo.get("adult"));
        // A successful login also shows the channel's float view.
        assertTrue(BDGameSDK.calls.contains("showFloatView"));
    }

    @Test
    public void logoutTellsTheGame() {
        launchAndWaitForInit();
        login();

        MainActivity.Logout();

        // Logout sends one logout message, calls the channel's logout and ends the core's
        // logged-in state.
        assertEquals(1, sent(UnityMessenger.MSG_PLATFORM_LOGOUT).size());
        assertTrue(BDGameSDK.calls.contains("logout"));
        assertFalse(OneSDKCoreManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginBeforeInitAndLogoutBeforeLoginOnlyToast() {
        launch();
        // Before init, Login only toasts the not-initialised text.
        MainActivity.Login();
        assertEquals(TEXT.CORE_NO_INIT, ShadowToast.getTextOfLatestToast());

        waitForInit();
        MainActivity.Logout();
        assertEquals(TEXT.CORE_NO_LOGIN, ShadowToast.getTextOfLatestToast());
        // Even after init no login message arrives, so the early Login was not kept to run later.
        assertTrue(sent(UnityMessenger.MSG_PLATFORM_LOGIN).isEmpty());
        assertTrue(sent(UnityMessenger.MSG_PLATFORM_LOGOUT).isEmpty());
        assertFalse(BDGameSDK.calls.contains("login"));
    }

    @Test
    public void payCreatesTheOrderWithTheRoleDataAndAnUnpaidAnswerGivesNoPaySuccess() {
        launchAndWaitForInit();
        login();
        // form returns the first request with a matching order number, so each test draws a fresh
        // number from unique.
        String uuid = unique("order");
        // Role data goes first: the order's role name, level, vip, balance and server name come
        // from it, not from PayOrder.
        MainActivity.SubmitUserInfo(4, "r7", "Hero", "32", 3, "Zone 3", "Guild", "880", "5", "1700000000");

        MainActivity.PayOrder("gem60", 1, 3, 3, 7L, 600L, uuid, "60 gems", "", "", "");
        // The channel's pay starts only after the server's order request; the server-down test
        // below shows that pay is not asked for when the order fails.
        waitUntil("the channel's pay", () -> BDGameSDK.calls.contains("pay"));

        Map<String, String> order = form("/onesdk/order", "orderNum", uuid);
        assertEquals("gem60", order.get("productId"));
        assertEquals("60 gems", order.get("productName"));
        assertEquals("600", order.get("price"));
        assertEquals("3", order.get("serverId"));
        assertEquals("7", order.get("roleId"));
        assertEquals("Hero", order.get("roleName"));
        assertEquals("32", order.get("level"));
        assertEquals("5", order.get("vip"));
        assertEquals("880", order.get("balance"));
        assertEquals("Zone 3", order.get("serverName"));
        assertEquals(MainActivity.GetUserId(), order.get("userId"));
        // With BDGameSDK.paid false the channel's answer is unpaid, and the toast puts the bddk
        // name in front of the pay error text.
        assertEquals("bddk: " + TEXT.CORE_PAY_ERROR, ShadowToast.getTextOfLatestToast());
        assertTrue(sent(UnityMessenger.MSG_PLATFORM_PAY_SUCCESS).isEmpty());
    }

    @Test
    public void aPaidAnswerGivesTheGameThePaySuccess() throws Exception {
        launchAndWaitForInit();
        login();
        String uuid = unique("order");
        // paid makes the channel report the payment as made.
        BDGameSDK.paid = true;

        MainActivity.PayOrder("gem60", 1, 3, 3, 7L, 600L, uuid, "60 gems", "", "", "");
        waitUntil("the pay success", () -> !sent(UnityMessenger.MSG_PLATFORM_PAY_SUCCESS).isEmpty());

        // The args are the game's order number, an id starting with OS and the price 600 as passed
        // to PayOrder.
        JSONArray args = sent(UnityMessenger.MSG_PLATFORM_PAY_SUCCESS).get(0);
        assertEquals(uuid, args.getString(0));
        assertTrue(args.getString(1), args.getString(1).startsWith("OS"));
        assertEquals("600", args.getString(2));
        assertNotNull(form("/onesdk/order", "orderNum", uuid));
    }

    @Test
    public void roleDataReachesTheChannelsHooksAndGameLoginsAreRecorded() {
        launchAndWaitForInit();
        login();
        // Debug logging is turned on before the calls whose channel hooks are read back from the
        // OneSDKChannel log.
        Log.setDebug(true);
        // A fresh host with a port lets this test's login events be told apart by their domain
        // hint.
        String server = unique("zone") + ":9000";

        // Five types are sent but only four hooks run: enter server, create role, level up and
        // exit server. So the hook order is not the type order, and one type has no hook.
        for (int type = 1; type <= 5; type++) {
            MainActivity.SubmitUserInfo(type, "r7", "Hero", "32", 3, "Zone 3", "Guild", "880", "5", "1700000000");
        }
        // Each server is expected as a task 3 login event with error code 0, the failed one
        // included.
        MainActivity.UploadGameServerLoginStatus(server, true);
        MainActivity.UploadGameServerLoginStatus(server + "1", false);

        assertEquals("[submitEnterServerUserinfo, submitCreateRoleUserinfo, submitLevelUpUserinfo, submitExitServerUserinfo]",
                hooks().toString());
        waitUntil("the game login events", () -> recorded("3", "login", server, "0") != null
                && recorded("3", "login", server + "1", "0") != null);
    }

    @Test
    public void theGamesAnalyticsCallsHandTheRoleToTheChannelAndReachTheCollectionServer() {
        launchAndWaitForInit();
        login();
        Log.setDebug(true);
        OneSDKUserInfo role = new OneSDKUserInfo();
        role.setRoleId(unique("role"));
        role.setLv("32");
        role.setZoneId(3);
        String url = "http://127.0.0.1:18124/" + unique("res");

        // Role creation runs the create and enter-server hooks and records Create_role,
        // roleLoginSDK and a login event; the IPv6 host is written in brackets before port 9000 in
        // that event's domain.
        OneSDKAnalyticsAPI.getInstance().trackEventRoleCreate(role, "::1", "9000");
        // The resource error records gameResReqError and mxsupdate, the latter with the URL as its
        // domain and 404 as its error code.
        OneSDKAnalyticsAPI.getInstance().tortatixGameResReqEvent(OneSDKAnalyticsAPI.TortatixGameResReqEventStatus.ERROR, url, "404", "gone");
        // The looper is idled so that posted work has run before the hook log is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[submitCreateRoleUserinfo, submitEnterServerUserinfo]", hooks().toString());
        // uploaded sees only what reached /rc, so these events must have left the device, not
        // merely been stored.
        sendUntil(ServiceAction.CLIENT, "the upload", () -> uploaded("3", "Create_role") != null
                && uploaded("3", "roleLoginSDK") != null && uploaded("3", "login", "[::1]:9000", "0") != null
                && uploaded("3", "gameResReqError") != null && uploaded("3", "mxsupdate", url, "404") != null);
    }

    @Test
    public void aRoleCreatedThroughAnAnalyticsApiMadeBeforeTheGameActivityIsReported() {
        // With the stored game activity cleared, the API built here exists before MainActivity
        // does.
        ReflectionHelpers.setStaticField(OneSDKContext.class, "sGameActivity", null);
        OneSDKAnalyticsAPI early = ReflectionHelpers.callConstructor(OneSDKAnalyticsAPI.class);
        launchAndWaitForInit();
        login();
        Log.setDebug(true);
        OneSDKUserInfo role = new OneSDKUserInfo();
        role.setRoleId(unique("role"));
        role.setZoneId(3);

        // Called on that early instance, role creation still reaches the channel's hooks and the
        // collection server.
        early.trackEventRoleCreate(role, "127.0.0.1", "9000");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[submitCreateRoleUserinfo, submitEnterServerUserinfo]", hooks().toString());
        sendUntil(ServiceAction.CLIENT, "the upload", () -> uploaded("3", "Create_role") != null);
    }

    /** The channel's role hooks that ran, in order. */
    private static List<String> hooks() {
        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSDKChannel")) {
            if (item.msg.startsWith("submit")) {
                // Each hook's line starts with its name and a colon, and the text before the first
                // ':' is kept, so a line starting submitEnterServerUserinfo: gives
                // submitEnterServerUserinfo.
                hooks.add(item.msg.substring(0, item.msg.indexOf(':')));
            }
        }
        return hooks;
    }

    @Test
    public void theBackKeyOpensTheChannelsExitAndTheActivityFinishesOnConfirm() {
        launchAndWaitForInit();

        // The key goes straight to onKeyDown; the channel's exit runs, the activity finishes and
        // the game gets no back-key message.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(BDGameSDK.calls.contains("gameExit"));
        assertTrue(activity.isFinishing());
        assertTrue(sent(UnityMessenger.MSG_PLATFORM_BACK_KEY_DOWN).isEmpty());
    }

    @Test
    public void lifecycleCallsReachTheChannelSdk() {
        launchAndWaitForInit();

        // Running the whole lifecycle through destroy reaches the channel's pause, resume and
        // float-view close, and ends with the process killed, which ShadowProcess records.
        controller.pause().resume().pause().stop().destroy();

        assertTrue(BDGameSDK.calls.toString(), BDGameSDK.calls.containsAll(List.of("onResume", "onPause", "closeFloatView")));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void changeScreenFrameRatePicksTheFastestOrThe60HzModeOfTheScreensWidth() {
        launchAndWaitForInit();
        Display.Mode current = activity.getWindowManager().getDefaultDisplay().getMode();
        int width = current.getPhysicalWidth();
        int height = current.getPhysicalHeight();
        // Modes 11, 12 and 14 match the screen's size at 60, 120 and 90 Hz; mode 13 is faster at
        // 144 Hz but half the size.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(11, width, height, 60f),
                new Display.Mode(12, width, height, 120f), new Display.Mode(13, width / 2, height / 2, 144f),
                new Display.Mode(14, width, height, 90f));

        // true picks the fastest mode at the screen's width, 12 at 120 Hz rather than 13; false
        // picks 11, the 60 Hz mode.
        MainActivity.ChangeScreenFrameRateIfNeed(true);
        assertEquals(12, activity.getWindow().getAttributes().preferredDisplayModeId);
        MainActivity.ChangeScreenFrameRateIfNeed(false);
        assertEquals(11, activity.getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void aChannelSideLogoutOrAccountSwitchTellsTheGame() {
        launchAndWaitForInit();
        login();
        String firstUser = MainActivity.GetUserId();

        // An account switch on the channel's side gives the game a logout and then a second login,
        // with a new user id and a fresh sign-in for the new token.
        BDGameSDK.switchAccount();
        waitUntil("the new login", () -> sent(UnityMessenger.MSG_PLATFORM_LOGIN).size() == 2);
        assertEquals(1, sent(UnityMessenger.MSG_PLATFORM_LOGOUT).size());
        assertFalse(firstUser.equals(MainActivity.GetUserId()));
        assertEquals(BDGameSDK.getLoginUid(), form("/onesdk/login", "channelToken", BDGameSDK.getLoginAccessToken()).get("channelUid"));

        // A session ended by the channel reaches the game as a second logout and leaves the core
        // logged out.
        BDGameSDK.invalidateSession();
        waitUntil("the logout", () -> sent(UnityMessenger.MSG_PLATFORM_LOGOUT).size() == 2);
        assertFalse(OneSDKCoreManager.getInstance().isLoggedIn());
    }

    @Test
    public void theRealNameQueryAnswersWithTheChannelsStatus() throws Exception {
        launchAndWaitForInit();
        login();
        List<String> answers = new ArrayList<>();

        // Functions are asked for by name; funGetCertificationInfo is supported and funOther is
        // not.
        assertTrue(OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("funGetCertificationInfo"));
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetCertificationInfo", null,
                (code, msg) -> answers.add(code + " " + msg));

        assertEquals(1, answers.size());
        // The answer is the code, a space and the JSON status, so for "0 {...}" substring(2)
        // leaves the JSON.
        JSONObject status = new JSONObject(answers.get(0).substring(2));
        assertTrue(answers.get(0).startsWith("0 "));
        assertEquals(1, status.getInt("realNameStatus"));
        assertEquals(19, status.getInt("age"));
        assertFalse(OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("funOther"));
    }

    @Test
    public void aSignInServerFailureIsToastedAndTheGameGetsNoLogin() throws Exception {
        launchAndWaitForInit();
        // Login is the only call made while the server is out of reach; exactly one toast and no
        // login message may follow.
        withTheServerDown(MainActivity::Login);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(TEXT.CORE_LOGIN, ShadowToast.getTextOfLatestToast());
        assertTrue(sent(UnityMessenger.MSG_PLATFORM_LOGIN).isEmpty());
        assertFalse(OneSDKCoreManager.getInstance().isLoggedIn());
    }

    @Test
    public void aFailedServerOrderIsToastedOnceAndTheChannelIsNotAskedToPay() throws Exception {
        launchAndWaitForInit();
        login();
        // The order request fails, so the channel's pay is never called and exactly one toast
        // appears.
        withTheServerDown(() -> MainActivity.PayOrder("gem60", 1, 3, 3, 7L, 600L, unique("order"), "60 gems", "", "", ""));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(TEXT.CORE_ORDER, ShadowToast.getTextOfLatestToast());
        assertFalse(BDGameSDK.calls.contains("pay"));
        assertTrue(sent(UnityMessenger.MSG_PLATFORM_PAY_SUCCESS).isEmpty());
    }

    /** Makes the game's call with the SDK's server out of reach, until its failure is toasted. */
    private static void withTheServerDown(Runnable call) throws InterruptedException {
        // The SDK's server address is read from this property; the old value is put back in
        // finally even when the wait fails.
        String url = System.getProperty(DownloadParams.URL_PROPERTY);
        // nothing listens on port 1 of this machine
        System.setProperty(DownloadParams.URL_PROPERTY, "http://127.0.0.1:1");
        try {
            call.run();
            waitUntil("the failure toast", () -> ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty(DownloadParams.URL_PROPERTY, url);
        }
        // a second toast would follow at once
        Thread.sleep(200);
        // Idling runs anything posted in the meantime, so the caller's toast count is final.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The args of each message of this type the game got in this test. */
    private static List<JSONArray> sent(int msg) {
        // A payload that is not JSON fails the test as an AssertionError instead of being skipped.
        List<JSONArray> list = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            try {
                JSONObject payload = new JSONObject(message[2]);
                if (GAME.equals(message[0]) && payload.getInt("msg") == msg) {
                    list.add(payload.getJSONArray("args"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return list;
    }

    /** The form of the request on a path whose key has the value, or null. */
    private static Map<String, String> form(String path, String key, String value) {
        // The first request whose key has the value wins; a null value never matches, and null is
        // returned when no request does.
        for (LocalServer.Request request : LocalServer.received(path)) {
            Map<String, String> form = request.form();
            if (value != null && value.equals(form.get(key))) {
                return form;
            }
        }
        return null;
    }

    /**
     * An analytics event of this test, still stored or already uploaded; for a game login also
     * its server and error code.
     */
    private Object recorded(String taskId, String key, String... domainAndCode) {
        // The database is searched first and then the uploads to /rc, so an event counts whether
        // it is still stored or already sent.
        for (Event event : DatabaseManager.getInstance().queryEvents(RuntimeEnvironment.getApplication(), 100000, "1")) {
            if (matches(event.getTaskId(), event.getEventKey(), event.getTimestamp(), event.getHint(), taskId, key, domainAndCode)) {
                return event;
            }
        }
        return uploaded(taskId, key, domainAndCode);
    }

    /** An analytics event of this test that reached the collection server, or null. */
    private JsonObject uploaded(String taskId, String key, String... domainAndCode) {
        for (LocalServer.Request request : LocalServer.received("/rc")) {
            // Each /rc body holds an events array with short keys: tid for the task, k for the
            // key, ts for the time in ms and hint for the hint JSON.
            for (JsonElement element : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                if (matches(event.get("tid").getAsString(), event.get("k").getAsString(), event.get("ts").getAsString(),
                        event.get("hint").getAsString(), taskId, key, domainAndCode)) {
                    return event;
                }
            }
        }
        return null;
    }

    private boolean matches(String eventTask, String eventKey, String ts, String hint, String taskId, String key, String... domainAndCode) {
        // Task and key must match exactly and the time must not be before start; a ts that is not
        // a number throws NumberFormatException.
        if (!taskId.equals(eventTask) || !key.equals(eventKey) || Long.parseLong(ts) < start) {
            return false;
        }
        // Without a domain and code, any event of the task and key matches.
        if (domainAndCode.length == 0) {
            return true;
        }
        JsonObject hints = JsonParser.parseString(hint).getAsJsonObject();
        // Otherwise both are required and compared with the hint's domain and errorCode: a hint
        // {"domain":"h:9000","errorCode":"0"} matches ("h:9000", "0").
        return domainAndCode[0].equals(hints.get("domain").getAsString()) && domainAndCode[1].equals(hints.get("errorCode").getAsString());
    }
}
