/*
 * Tests the web activity SDK as the game reaches it through ActivityInterface, on a
 * UnityPlayerActivity host backed by the local test server. Each test opens a page with open(),
 * injects the bridge with loadPage(), then plays the page's side: send() hands a callWmNative
 * message to Page.deliver, and reply() polls Page.received until the app answers that callback id.
 * Messages to the game are read back from UnityPlayer.messages under the name GAME, and answers go
 * in through ActivityInterface.OnActivityMsgRes. Time advances only when a test idles the main
 * looper, either for a set time with idle() or until a condition holds with waitFor().
 */
package api.pwrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.pwrd.messenger.UnityMessenger;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.DebugManager;
import com.tortatix.activity.util.DebugTokenReader;
import com.tortatix.activity.web.WebDialog;
import com.tortatix.activity.widget.Brower;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.tortatix.torchlight.android.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ActivityHandler;
import server.DfgaHandler;
import server.LocalServer;

/**
 * The web activity SDK as the game reaches it through ActivityInterface, with the page's side of
 * the JS bridge played by hand: Robolectric runs no JavaScript, so a test feeds the bridge's
 * yy:// URLs to the page's WebViewClient and reads the reply from the last evaluated script.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityInterfaceTest {
    /**
     * Its host is one the SDK lets through; elsewhere.example is refused.
     */
    private static final String PAGE = "https://activity-one.example/page.html";
    /**
     * Name registered with UnityMessenger in setUp(); lastMessageToTheGame() keeps only messages
     * to it.
     */
    private static final String GAME = "ActivityTestGame";
    /** A 1x1 PNG; its base64 holds '+' and '='. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * The Robolectric application; its resources give the strings that toasts and error answers
     * are compared to.
     */
    private Application app;
    /**
     * Host activity that ActivityInterface opens its dialogs on; tests pause and resume it and
     * read the intents it starts.
     */
    private ActivityController<UnityPlayerActivity> host;
    /**
     * Source of the "cb_N" callback ids for send(); a fresh test instance starts again at 1.
     */
    private int nextId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The server has to be up before the SDK starts, because pages, ajax, uploads and
        // analytics settings all come from it.
        LocalServer.start();
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Registers the game's name before Init, so messages for the game are recorded under GAME.
        UnityMessenger.AddMessageCenter(GAME);
        ActivityInterface.Init(host.get());
    }

    @After
    public void tearDown() {
        ActivityInterface.Release();
        // Resets the console logging that a test may have turned on.
        PLog.init(false);
        // Gives dismissals and other work posted by Release time to run before the next test.
        idle(300);
    }

    @Test
    public void openUrlShowsPagesOfAllowedHostsAndRefusesOthersWithTheSecurityToast() {
        for (String url : new String[]{PAGE, "http://activity-two.example/index.html"}) {
            WebDialog dialog = open(url);
            assertTrue(dialog.isDialogShowing());
            WebView web = webView(dialog);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // The SDK adds tab-separated name/version and OS fields to the user agent.
            assertTrue(web.getSettings().getUserAgentString().contains("\tsdkname/activitysdk\tsdkversion/1.5.1\tos/2"));
            dialog.dismiss();
            idle(0);
        }

        for (String url : new String[]{"http://elsewhere.example/index.html", "https://elsewhere.example/index.html"}) {
            ShadowToast.reset();
            WebDialog refused = open(url);
            assertEquals(app.getString(R.string.pw_act_security_domain_tip), ShadowToast.getTextOfLatestToast());
            // The refused dialog goes away only after a delay, so it is checked 300 ms later.
            idle(300);
            assertFalse(refused.isDialogShowing());
        }
    }

    @Test
    public void gameFuncsReachTheGameAndItsAnswerReachesThePage() throws Exception {
        WebView web = loadPage(open(PAGE));
        // Each pair is the game message number the funcname maps to and the page's data:
        // getUserMes 300, share 301, custom 302.
        String[][] calls = {
                {"300", "{\"funcname\":\"getUserMes\"}"},
                {"301", "{\"funcname\":\"share\",\"content\":\"join me\"}"},
                {"302", "{\"funcname\":\"custom\",\"type\":\"invite\"}"}};
        for (String[] call : calls) {
            String id = send(web, call[1]);
            JSONObject message = lastMessageToTheGame();
            assertEquals(Integer.parseInt(call[0]), message.getInt("msg"));
            // The game receives the page's JSON unchanged as its one argument.
            assertEquals(call[1], message.getJSONArray("args").getString(0));

            String answer = "{\"for\":" + call[0] + ",\"name\":\"Lin\"}";
            // The game answers under the same number, and the answer must reach the page under the
            // callback id of the call.
            ActivityInterface.OnActivityMsgRes(Integer.parseInt(call[0]), answer);
            assertEquals(answer, reply(web, id));
        }
    }

    @Test
    public void gameFuncsWithoutWhatTheyNeedAreRefusedWithoutReachingTheGame() throws Exception {
        WebView web = loadPage(open(PAGE));
        int before = UnityPlayer.messages.size();
        // share without content and custom without type are both parameter errors (-2).
        for (String call : new String[]{"{\"funcname\":\"share\"}", "{\"funcname\":\"custom\"}"}) {
            JSONObject error = new JSONObject(reply(web, send(web, call)));
            assertEquals(-2, error.getInt("code"));
            assertEquals(app.getString(R.string.pw_act_error_param), error.getString("message"));
        }
        // Nothing was queued for the game by either refused call.
        assertEquals(before, UnityPlayer.messages.size());
    }

    @Test
    public void ajaxSendsThePagesParamsToTheServerAndReturnsItsBody() throws Exception {
        WebDialog dialog = open(PAGE);
        WebView web = loadPage(dialog);
        // The page names a signing key ("act"); this entry maps that name to the key the server
        // checks signatures with.
        dialog.getConfig().mSignatureInfo.put("act", ActivityHandler.SIGN_KEY);
        dialog.getConfig().mHeaderInfo.put("X-Act-Page", "spring");

        JSONObject posted = new JSONObject(reply(web, send(web, ajax("post", LocalServer.URL + "/activity/ajax",
                "{\"name\":\"Lin Yi\",\"note\":\"a&b=c\"}", "act"))));
        assertEquals(0, posted.getInt("code"));
        assertTrue(posted.getBoolean("signed"));
        assertEquals("Lin Yi", posted.getJSONObject("form").getString("name"));
        assertEquals("a&b=c", posted.getJSONObject("form").getString("note"));
        // The SDK adds ostype=android to every form.
        assertEquals("android", posted.getJSONObject("form").getString("ostype"));
        LocalServer.Request request = LocalServer.received("/activity/ajax").get(LocalServer.received("/activity/ajax").size() - 1);
        // The request's header names are read back in lower case.
        assertEquals("spring", request.headers.get("x-act-page"));

        JSONObject got = new JSONObject(reply(web, send(web, ajax("get", LocalServer.URL + "/activity/ajax?from=page",
                "{\"q\":\"x y&z\"}", "none"))));
        assertFalse(got.getBoolean("signed"));
        assertEquals("page", got.getJSONObject("query").getString("from"));
        assertEquals("x y&z", got.getJSONObject("query").getString("q"));
        assertEquals("Lin Yi", got.getJSONObject("form").getString("name"));

        // Only http and https URLs are sent, so ftp gives a parameter error.
        JSONObject refused = new JSONObject(reply(web, send(web, ajax("get", "ftp://act.example.test/x", "{}", ""))));
        assertEquals(-2, refused.getInt("code"));
    }

    @Test
    public void unknownFuncnameGivesMinusOneOpenOuterStartsAViewIntentAndCloseDismisses() throws Exception {
        WebDialog dialog = open(PAGE);
        WebView web = loadPage(dialog);

        JSONObject unknown = new JSONObject(reply(web, send(web, "{\"funcname\":\"dance\"}")));
        assertEquals(-1, unknown.getInt("code"));
        assertEquals(app.getString(R.string.pw_act_error_function_not_exist), unknown.getString("message"));

        send(web, "{\"funcname\":\"safariOpen\",\"url\":\"https://news.example.test/\",\"action\":\"openOuter\"}");
        // openOuter hands the URL to another app with an ACTION_VIEW intent.
        Intent view = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example.test/", view.getDataString());

        send(web, "{\"funcname\":\"close\"}");
        assertTrue(ShadowLog.getLogsForTag("activitySDK").stream().anyMatch(l -> l.msg.startsWith("onWebClose")));
        // The web view leaves the layout at once, while the dialog itself is dismissed only after
        // a delay.
        assertNull(web.getParent());
        idle(300);
        assertFalse(dialog.isDialogShowing());
    }

    @Test
    public void uploadImgPostsTheImageWithThePermissionAndGivesMinusSixWithout() throws Exception {
        WebDialog dialog = open(PAGE);
        WebView web = loadPage(dialog);
        dialog.getConfig().mSignatureInfo.put("act", ActivityHandler.SIGN_KEY);
        String upload = new JSONObject().put("funcname", "uploadImg").put("url", LocalServer.URL + "/activity/upload")
                .put("signature", "act").put("data", new JSONObject().put("img", PNG).put("imgKey", "avatar")
                        .put("appId", "1124")).toString();

        String denied = send(web, upload);
        // Lets the permission request be posted before the host is paused.
        idle(0);
        // the system's prompt pauses the activity; the player says no
        host.pause().resume();
        assertEquals(-6, new JSONObject(reply(web, denied)).getInt("code"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject answer = new JSONObject(reply(web, send(web, upload)));
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getBoolean("signed"));
        assertEquals("1124", answer.getJSONObject("fields").getString("appId"));
        JSONObject image = answer.getJSONObject("image");
        assertEquals("avatar", image.getString("key"));
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        // The server answers with the size and SHA-256 of the bytes it got, so these prove the
        // decoded image arrived unchanged.
        assertEquals(png.length, image.getInt("size"));
        assertEquals(sha256(png), image.getString("sha256"));
    }

    @Test
    public void imgPickerReturnsThePickedImageAsBase64() throws Exception {
        WebView web = loadPage(open(PAGE));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(app.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), Base64.decode(PNG, Base64.DEFAULT));

        String id = send(web, "{\"funcname\":\"imgPicker\"}");
        // The chooser starts on a later task, so the test waits for it; waitFor always returns
        // true, which picks the real intent.
        ShadowActivity.IntentForResult chooser = waitFor("the chooser", () -> shadowOf(host.get()).peekNextStartedActivityForResult() != null)
                ? shadowOf(host.get()).getNextStartedActivityForResult() : null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Returns the picked file as a gallery app would, as a file URI in the result's data.
        shadowOf(host.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject result = new JSONObject(reply(web, id));
        assertEquals(0, result.getInt("code"));
        assertEquals(app.getString(R.string.pw_act_img_js_success), result.getString("message"));
        // The bytes read back and encoded again must equal PNG exactly, including its '+' and '='.
        assertEquals(PNG, result.getJSONObject("result").getString("img"));
    }

    @Test
    public void showConsoleAndLogShowThePagesLinesInTheConsole() throws Exception {
        WebView web = loadPage(open(PAGE));
        send(web, "{\"funcname\":\"showConsole\"}");
        // The console window comes up after a delay.
        idle(600);
        assertTrue(ConsoleManager.getInstance().isShowing());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // A unique line, so text written to the log file by an earlier test cannot match.
        String line = "page line " + System.nanoTime();
        send(web, new JSONObject().put("funcname", "log").put("type", "warning").put("content", line).toString());
        idle(0);
        String file = new String(Files.readAllBytes(new File(app.getFilesDir(), "console_log.txt").toPath()), "UTF-8");
        // Each page line is written as "[sdk][type]content" plus a newline; the file is in the
        // message if the check fails.
        assertTrue(file, file.contains("[sdk][warning]" + line + "\n"));
    }

    @Test
    public void theDebugTokenTurnsDebugOnAndTheConsoleComesWithThePage() throws Exception {
        File tokens = new File(app.getExternalFilesDir(null), DebugTokenReader.TOKEN_FILE);
        // The token line follows another line, so the reader has to look through every line of the
        // file.
        Files.write(tokens.toPath(), "other\nwanmeiactivitysdkdebugtrue\n".getBytes("UTF-8"));
        try {
            WebDialog dialog = open(PAGE);
            assertTrue(dialog.getConfig().mDebug);
            assertEquals(app.getString(R.string.pw_log_start_success), ShadowToast.getTextOfLatestToast());
            loadPage(dialog);
            idle(600);
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        } finally {
            // Debug mode is kept in a static field, so it is switched off again by reflection, or
            // later tests would run in debug mode.
            Field enabled = DebugManager.class.getDeclaredField("debugEnabled");
            enabled.setAccessible(true);
            enabled.set(null, false);
        }
    }

    @Test
    public void backGoesBackInThePagesHistoryWhileThereIsOne() {
        WebDialog dialog = open(PAGE);
        WebView web = webView(dialog);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // Two history entries give the page exactly one step back.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "#prize");
        // The back key goes to the page's history, not to closing the dialog.
        assertTrue(dialog.getDialog().dispatchKeyEvent(back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isDialogShowing());

        // With its one step back used, onBack no longer takes the key.
        assertFalse(((Brower) dialog.getView()).onBack());
    }

    @Test
    public void withNoAppForTheUrlOpenOuterAndTheBarsBrowserButtonLeaveThePageOpen() throws Exception {
        WebDialog dialog = open(PAGE);
        WebView web = loadPage(dialog);
        shadowOf(web).pushEntryToHistory(PAGE);
        // Makes Robolectric throw when no activity handles an intent, which is the case of a
        // device with no browser.
        shadowOf(app).checkActivities(true);
        send(web, "{\"funcname\":\"safariOpen\",\"url\":\"https://news.example.test/\",\"action\":\"openOuter\"}");
        // 10000 is the bar's id; the buttons row is its first child, and index 4 is the browser
        // button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.getView().findViewById(10000)).getChildAt(0);
        buttons.getChildAt(4).performClick();
        // Both attempts to open an outside app failed, and the page stays open.
        assertTrue(dialog.isDialogShowing());
    }

    @Test
    public void aBoxThatFitsOnScreenPlacesTheDialogFromTheTopLeft() {
        // The config is changed after the first open; the second open's window shows that open
        // reads these values again.
        ActivityConfig config = open(PAGE).getConfig();
        config.mX = 20;
        config.mY = 30;
        config.mWidth = 200;
        config.mHeight = 300;
        WindowManager.LayoutParams window = open(PAGE).getDialog().getWindow().getAttributes();
        // A box that fits is placed by its top-left corner, so x and y are the window's offsets.
        assertEquals(Gravity.LEFT | Gravity.TOP, window.gravity);
        assertEquals(20, window.x);
        assertEquals(30, window.y);
        assertEquals(200, window.width);
    }

    @Test
    public void pageEventsReachTheAnalyticsSdk() throws Exception {
        initAnalytics();
        WebDialog dialog = open(PAGE);
        WebView web = webView(dialog);
        // loadPage() only replays the finish, so the start is replayed here to have the start
        // event recorded.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        loadPage(dialog);
        // A unique event name, so events stored by other runs in the database cannot match.
        String event = "signIn" + System.nanoTime();
        send(web, new JSONObject().put("funcname", "custom").put("type", "report").put("event", event).toString());

        // Events are stored from background work, so the test waits until all three are in the
        // local database.
        waitFor("the events", () -> stored("startOpenWebUrlASDK", "activity-one.example") != null
                && stored("finishOpenWebUrlASDK", "activity-one.example") != null
                && stored("customizeWebUrlASDK", event) != null);
        assertTrue(stored("startOpenWebUrlASDK", "activity-one.example").getHint().contains("sdkweb"));
    }

    @Test
    public void releaseTearsTheSdkDown() {
        WebDialog dialog = open(PAGE);
        ActivityInterface.Release();
        idle(0);
        assertFalse(dialog.isDialogShowing());

        // After Release, OpenURL adds no dialog fragment.
        ActivityInterface.OpenURL(PAGE);
        idle(0);
        assertNull(host.get().getFragmentManager().findFragmentByTag("WebDialog"));
    }

    @Test
    public void aPageClosedUnderAnotherLeavesItAndASecondPageOpenedAtOnceStays() throws Exception {
        WebView first = loadPage(open(PAGE));
        // The second dialog opens on top of the first, which is still showing.
        WebDialog second = open("http://activity-two.example/index.html");
        send(loadPage(second), "{\"funcname\":\"close\"}");
        idle(300);
        assertFalse(second.isDialogShowing());
        // Closing the dialog on top left the first one's bridge working.
        String id = send(first, "{\"funcname\":\"getUserMes\"}");
        ActivityInterface.OnActivityMsgRes(300, "{\"name\":\"Lin\"}");
        assertEquals("{\"name\":\"Lin\"}", reply(first, id));

        send(first, "{\"funcname\":\"close\"}");
        // The third opens right after the first is closed, before that dismissal's delay has
        // passed; the delayed dismissal must not take the new dialog with it.
        WebDialog third = open(PAGE);
        idle(300);
        assertTrue(third.isDialogShowing());
        WebView web = loadPage(third);
        assertEquals(-1, new JSONObject(reply(web, send(web, "{\"funcname\":\"dance\"}"))).getInt("code"));
    }

    @Test
    public void aStyledUrlShowsItsBarAndBackground() throws Exception {
        // a URL without a style keeps the bar
        assertEquals(View.VISIBLE, open(PAGE).getView().findViewById(10000).getVisibility());

        // pos bottom puts the bar under the page; the colours are given without alpha and come
        // back opaque (0xff...).
        String style = new JSONObject().put("pos", "bottom").put("barState", "1").put("bgColor", "#203040")
                .put("refreshState", "0").put("webBgColor", "#f0e0d0")
                .put("closeImg", LocalServer.URL + "/activity/image.png").toString();
        // The style goes in the barStyle query parameter, URL-encoded.
        WebDialog dialog = open(PAGE + "?debug&barStyle=" + URLEncoder.encode(style, "UTF-8"));
        Brower brower = (Brower) dialog.getView();
        ViewGroup bar = brower.findViewById(10000);
        ViewGroup buttons = (ViewGroup) bar.getChildAt(0);
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) brower.getWebView().getLayoutParams();

        assertEquals(View.VISIBLE, bar.getVisibility());
        // With the bar at the bottom, the web view sits above it instead of below.
        assertEquals(bar.getId(), content.getRule(RelativeLayout.ABOVE));
        assertEquals(0, content.getRule(RelativeLayout.BELOW));
        assertEquals(0xff203040, ((ColorDrawable) bar.getBackground()).getColor());
        // refreshState 0 hides the refresh button at index 2.
        assertEquals(View.GONE, buttons.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, buttons.getChildAt(4).getVisibility());
        assertEquals(0xfff0e0d0, ((ColorDrawable) brower.getBackground()).getColor());
        assertEquals(0xfff0e0d0, ((ColorDrawable) dialog.getDialog().getWindow().getDecorView().getBackground()).getColor());
        // The close image is fetched from the server in the background, so the test waits until it
        // is set.
        waitFor("the close image", () -> ((ImageView) buttons.getChildAt(3)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndRetryReloads() throws Exception {
        WebDialog dialog = open(PAGE);
        WebView web = loadPage(dialog);
        // The error view is the third child of the web view's parent.
        View error = ((ViewGroup) web.getParent()).getChildAt(2);
        // Only a failure with the last argument true shows the error page.
        Page.failLoad(web, Uri.parse(PAGE), false);
        assertEquals(View.INVISIBLE, error.getVisibility());

        Page.failLoad(web, Uri.parse(PAGE), true);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The fourth child of the error view is the retry button.
        TextView retry = (TextView) ((ViewGroup) error).getChildAt(3);
        assertEquals(app.getString(R.string.pw_act_net_error_retry), retry.getText().toString());
        retry.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        // Retry shows the web view again and reloads it once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void theAppsJsonReachesThePageAndThePagesAnswerReachesTheGame() throws Exception {
        WebView web = loadPage(open(PAGE));
        ActivitySDK.getInstance().sendJsonToJs("{\"prize\":3}");
        JSONObject message = received(web);
        // The app's JSON is sent to the page under the nativeToJs handler, with a callbackId for
        // the page to answer.
        assertEquals("nativeToJs", message.getString("handlerName"));
        assertEquals("{\"prize\":3}", message.getString("data"));

        String answer = "{\"funcname\":\"custom\",\"type\":\"gotPrize\"}";
        // The page's answer to that callback carries a funcname, so it goes on to the game like a
        // call (custom, 302).
        deliver(web, new JSONObject().put("responseId", message.getString("callbackId")).put("responseData", answer));
        assertEquals(302, lastMessageToTheGame().getInt("msg"));
        assertEquals(answer, lastMessageToTheGame().getJSONArray("args").getString(0));

        // the same answer again has no callback left: it is dropped
        int before = UnityPlayer.messages.size();
        deliver(web, new JSONObject().put("responseId", message.getString("callbackId")).put("responseData", answer));
        assertEquals(before, UnityPlayer.messages.size());
    }

    @Test
    public void aPageInTheGamesOwnWebViewTalksThroughUnityweb() throws Exception {
        // The game's own web view, with no WebDialog, attached to the host so it has a window.
        WebView web = new WebView(host.get());
        host.get().addContentView(web, new ViewGroup.LayoutParams(-1, -1));
        ResultCallBack[] game = new ResultCallBack[1];
        List<String> toGame = new ArrayList<>();
        // The listener stands in for the game: it records what it gets and keeps the callback so
        // the test can answer.
        ActivityConfig config = new ActivityConfig.Builder().setOnJsActionListener((content, callBack) -> {
            toGame.add(content);
            game[0] = callBack;
        }).build();
        WebViewBridgeManager.getInstance().init(web, config, null);
        // Finishing the load injects the bridge into this web view, as loadPage() does for
        // dialogs.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);

        String id = send(web, "{\"funcname\":\"getUserMes\"}");
        // The game's answer through the callback goes to the page under the call's id.
        game[0].onResult("{\"name\":\"Lin\"}");
        assertEquals("{\"name\":\"Lin\"}", reply(web, id));

        // an ajax request is the SDK's own: its answer is the server's, and the game never sees it
        JSONObject posted = new JSONObject(reply(web, send(web, ajax("post", LocalServer.URL + "/activity/ajax",
                "{\"name\":\"Lin\"}", "none"))));
        assertEquals("Lin", posted.getJSONObject("form").getString("name"));
        // Only getUserMes reached the game.
        assertEquals(Collections.singletonList("{\"funcname\":\"getUserMes\"}"), toGame);
    }

    private WebDialog open(String url) {
        ActivityInterface.OpenURL(url);
        // Lets the fragment transaction that shows the dialog be committed.
        idle(0);
        WebDialog dialog = (WebDialog) host.get().getFragmentManager().findFragmentByTag("WebDialog");
        assertNotNull(dialog);
        return dialog;
    }

    private static WebView webView(WebDialog dialog) {
        return ((Brower) dialog.getView()).getWebView();
    }

    /** The page has loaded: the bridge script goes in and replies go out from now on. */
    private static WebView loadPage(WebDialog dialog) {
        WebView web = webView(dialog);
        // Finishing the load makes the SDK load its bridge script as a javascript: URL; until then
        // the page has no bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        return web;
    }

    /** The page calls callWmNative with data, as the bridge script does it; gives the callback id. */
    private String send(WebView web, String data) throws Exception {
        // Ids are unique within a test, so reply() can wait for one answer among several.
        String id = "cb_" + (++nextId);
        deliver(web, new JSONObject().put("handlerName", "callWmNative").put("callbackId", id).put("data", data));
        return id;
    }

    private static void deliver(WebView web, JSONObject message) throws Exception {
        // Page.deliver must return true, or the message did not reach the bridge.
        assertTrue(Page.deliver(web, message));
    }

    /** Waits for the reply to the callback id and gives its data. */
    private static String reply(WebView web, String id) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        String[] data = new String[1];
        waitFor("the reply to " + id, () -> {
            JSONObject message = received(web);
            data[0] = message == null ? null : message.optString("responseData");
            // Keeps polling until the app's last message answers this id; an answer to another id
            // does not end the wait.
            return message != null && id.equals(message.optString("responseId"));
        });
        return data[0];
    }

    /** The app's last message to the page; null if none. */
    private static JSONObject received(WebView web) {
        String json = Page.received(web);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            // A message that is not JSON fails the test with the text that was received.
            throw new AssertionError(json, e);
        }
    }

    /**
     * params is a JSON string inside the message, not a nested object, and signKey names an entry
     * of mSignatureInfo.
     */
    private static String ajax(String method, String url, String params, String signKey) throws Exception {
        return new JSONObject().put("funcname", "ajax").put("url", url).put("method", method)
                .put("params", params).put("signKey", signKey).toString();
    }

    private static JSONObject lastMessageToTheGame() throws Exception {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            // Each entry holds the target object at index 0 and the JSON payload at index 2; the
            // newest one for GAME is taken.
            if (GAME.equals(UnityPlayer.messages.get(i)[0])) {
                return new JSONObject(UnityPlayer.messages.get(i)[2]);
            }
        }
        throw new AssertionError("no message to the game");
    }

    private void initAnalytics() {
        DfgaPlatform.getInstance().initAppInfo(app, new DfgaConfig.Builder().setTaskId(2).setAppId(1124)
                .setChannelId(7).setTaskVersion("1.0").setAccessType(AccessType.MAIN_LAND).build());
        // The batch size comes from the server's settings, so this waits until the SDK has fetched
        // them: 5 * DfgaHandler.PIECE.
        waitFor("the upload configuration",
                () -> LogUploadManager.getInstance().getClientBatchSize(app) == 5 * DfgaHandler.PIECE);
    }

    private Event stored(String key, String hint) {
        for (Event event : DatabaseManager.getInstance().queryEvents(app, 100000, "1")) {
            // An event matches when the key is equal and the hint contains the text, so a host
            // name or a unique event name is enough.
            if (key.equals(event.getEventKey()) && event.getHint().contains(hint)) {
                return event;
            }
        }
        return null;
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            // Masking with 0xFF keeps negative bytes at two digits, for example -1 gives "ff"
            // instead of a sign-extended value.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's virtual clock by ms and runs the tasks due by then; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean waitFor(String what, BooleanSupplier condition) {
        // Waits up to 20 seconds of real time, since background threads run on the real clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Runs due main-thread tasks, then sleeps so background threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }
}
