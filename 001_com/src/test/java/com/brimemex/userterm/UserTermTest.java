/*
 * Drives the terms-consent flow end to end under Robolectric. Each test calls init to reset the
 * in-memory consent and re-initialise the SDK with a key and channel. It then opens the terms
 * through the extension API and acts on the dialog by clicking its buttons or calling its web
 * client. Outcomes are read from three places: the callback answers collected in heard, the
 * consent flag in shared preferences, and the requests the local server recorded for the channel.
 * Every SDK call is followed by idling the main looper, because dialogs and callbacks are posted
 * there, and server round trips are awaited with waitUntil.
 */
package com.brimemex.userterm;

import static com.tortatix.dfga.sdk.DfgaPlatformTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import api.pwrd.activity.Page;

import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bridge.ChannelBridgeAPIImpl;
import com.brimemex.onefunction.open.bridge.ChannelBridgeParam;
import com.brimemex.onefunction.open.bridge.IChannelBridgeListener;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.userterm.ui.WebViewDialog;
import com.tortatix.dfga.sdk.core.collect.DataCollectSwitch;
import com.tortatix.dfga.sdk.upload.LogUploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.DfgaHandler;
import server.FunctionApps;
import server.LocalServer;
import server.UserTermHandler;

/**
 * The user terms as the game reaches them through OneFunctionSDK.extensionAPI() (app 1124), against
 * the local server's user-terms service. Each test starts as a new process would: nothing agreed in
 * memory, no terms fetched yet.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTermTest {
    /**
     * A link the terms page's web client is asked to follow; the test expects it to open in a
     * separate web dialog instead of in the terms page.
     */
    private static final String LINK = "https://static.games.example/www/privacy.html";

    /**
     * Built fresh for each test; dialogs, view ids and the consent preferences all come from this
     * activity.
     */
    private Activity activity;
    /** What the callback received, in order: "agree", "disagree" */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        LocalServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(FunctionApps.GAME_KEY, 5);
        // The server must be running before init so that the SDK's config fetch reaches it. A
        // batch size of 5 * PIECE appears only once the upload config has arrived, so no test
        // races that fetch.
        waitUntil("the analytics config", () -> LogUploadManager.getInstance().getClientBatchSize(activity) == 5 * DfgaHandler.PIECE);
    }

    /** The game starts again (a new process) and initialises the SDK with this key and channel. */
    private void init(String appKey, int channelId) {
        // Only in-memory state is reset here. The consent stored in preferences survives, which is
        // how a later init in the same test sees consent given before it.
        ReflectionHelpers.setStaticField(UserTermManager.class, "agreed", false);
        ReflectionHelpers.setField(UserTermApi.INSTANCE, "mUserTerm", new UserTermManager());
        OneFunctionSDK.initConfig(activity, new FunctionConfig(FunctionApps.GAME_ID, appKey, channelId, "1.0")
                .setExtensionConfig(new FunctionConfig.ExtensionConfig())
                .setFatigueConfig(new FunctionConfig.FatigueConfig(true)));
        // Runs the init work posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A channel of this test alone, so the server's state of other tests does not reach it. */
    private static int newChannel() {
        // For a non-negative nanoTime the remainder is 0..999999, so channels fall in
        // 1000..1000999 and never meet the fixed channels 5 and 7. For example, a nanoTime ending
        // in 1234567 gives 1000 + 234567 = 235567.
        return 1000 + (int) (System.nanoTime() % 1000000);
    }

    private void openUserTerm() {
        // Each answer is appended to heard in order. The idle call after it lets either the dialog
        // show or an immediate answer arrive before the caller checks.
        OneFunctionSDK.extensionAPI().openUserTerm(activity, new IExtensionCallback.IUserTermCallback() {
            @Override
            public void agree() {
                heard.add("agree");
            }

            @Override
            public void disagree() {
                heard.add("disagree");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(Dialog dialog, String idName) {
        // Resolves the id by name at run time, so no R class of the library is needed. An unknown
        // name gives id 0, and so no view.
        return dialog.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the terms dialog shows now. */
    private String page(Dialog dialog) {
        WebView webView = view(dialog, "lib_tip_webview");
        // The terms are loaded into the WebView as HTML data, not by URL, so the last loaded data
        // is what is on screen. A disagree click replaces it in the same WebView.
        return shadowOf(webView).getLastLoadData().data;
    }

    /** The consent flag that both consent dialogs (this SDK's and the launcher's) keep. */
    private boolean consent() {
        // The file and key names must match what the SDK writes. The default of false means no
        // consent is stored.
        return activity.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .getBoolean("sp_fatigue_user_term_agree_key", false);
    }

    /** With consent stored in this process, openUserTerm agrees at once, with no dialog. */
    private void assertAgreedAtOnce() {
        // The singleton-list check below also requires that heard was empty before this call.
        assertTrue(consent());
        openUserTerm();
        assertEquals(Collections.singletonList("agree"), heard);
        // A null latest dialog proves that no dialog was shown at any point in the test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private int requests(String path, int channelId) {
        int count = 0;
        for (LocalServer.Request request : LocalServer.received(path)) {
            // Counts only requests whose form carries this channel, so requests that other tests
            // make to the shared server are ignored.
            count += String.valueOf(channelId).equals(request.form().get("channelId")) ? 1 : 0;
        }
        return count;
    }

    /**
     * Channel 5 from setUp has local terms. The test checks the title, the local page with its
     * disagreeAlert meta and the java_obj script interface, then clicks agree.
     */
    @Test
    public void aFirstRunShowsTheChannelsLocalTermsAndAgreeIsPostedStoredAndAnswered() {
        openUserTerm();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("用户协议与个人信息保护", ((TextView) view(dialog, "lib_tip_title_text")).getText().toString());
        assertTrue(page(dialog), page(dialog).contains("<p>欢迎来到游戏！开始游戏前，请您阅读《<a href="));
        assertTrue(page(dialog).contains("<meta name=\"disagreeAlert\""));
        assertNotNull(shadowOf((WebView) view(dialog, "lib_tip_webview")).getJavascriptInterface("java_obj"));
        click(dialog, "lib_tip_serveTerms_agreeButton");

        assertEquals(Collections.singletonList("agree"), heard);
        assertFalse(dialog.isShowing());
        assertTrue(consent());
        // The agreement is posted asynchronously, so the test polls the server for this device's
        // uuid instead of asserting at once.
        waitUntil("the agreement at the server", () -> UserTermHandler.agreed(FunctionApps.GAME_ID, 5, DeviceInfo.getDeviceUuid(activity)));
    }

    @Test
    public void withoutLocalTermsTheDefaultIsShownTheFirstDisagreeShowsPartTwoAndTheSecondRefuses() {
        // Channel 7 has no local terms, so the default page is expected.
        init(FunctionApps.GAME_KEY, 7);
        openUserTerm();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(page(dialog), page(dialog).contains("儿童个人信息保护指引</a>》</p>"));

        // The first disagree swaps in the second page and keeps the dialog open without answering;
        // only the second disagree answers and closes the dialog.
        click(dialog, "lib_tip_serveTerms_disagreeButton");
        assertTrue(page(dialog), page(dialog).contains("<p>收集个人信息为我们向您提供服务所必需哦。"));
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());

        click(dialog, "lib_tip_serveTerms_disagreeButton");
        assertEquals(Collections.singletonList("disagree"), heard);
        assertFalse(dialog.isShowing());
        assertFalse(consent());
    }

    /**
     * Three simulated starts on one fresh channel. The first stores consent, the second gets the
     * server's new terms, and the third is answered from the server without a dialog.
     */
    @Test
    public void withConsentStoredTheServerShowsItsNewTermsThenAnswersAgreedWithoutADialog() {
        int channel = newChannel();
        UserTermHandler.setTerms(FunctionApps.GAME_ID, channel, "<body><p>新版条款</p></body>", "<body><p>第二页</p></body>");
        init(FunctionApps.GAME_KEY, channel);
        OneFunctionSDK.extensionAPI().agreeUserTerm();
        shadowOf(Looper.getMainLooper()).idle();

        // Consent is stored, yet the SDK still asks the server, and the dialog appears only after
        // the reply. This is why the test waits for it instead of only idling.
        init(FunctionApps.GAME_KEY, channel);
        openUserTerm();
        waitUntil("the server's terms", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(page(dialog), page(dialog).contains("<body><p>新版条款</p></body>"));
        click(dialog, "lib_tip_serveTerms_agreeButton");
        assertEquals(Collections.singletonList("agree"), heard);
        waitUntil("the agreement at the server", () -> requests("/newapi/tips/agree", channel) == 1);

        init(FunctionApps.GAME_KEY, channel);
        openUserTerm();
        waitUntil("the server's answer", () -> heard.size() == 2);
        assertEquals("agree", heard.get(1));
        // The latest dialog is still the second start's dialog, which proves that the third start
        // showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // One check is counted for each openUserTerm after consent was stored: the second start
        // and the third.
        assertEquals(2, requests("/newapi/tips/check", channel));
    }

    @Test
    public void agreeUserTermStoresConsentWithoutADialog() {
        OneFunctionSDK.extensionAPI().agreeUserTerm();
        shadowOf(Looper.getMainLooper()).idle();
        assertAgreedAtOnce();
    }

    @Test
    public void aLinkInTheTermsOpensItsPageInTheWebDialogAndItsBackClosesIt() {
        openUserTerm();
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView termsPage = view(terms, "lib_tip_webview");

        // Returning true means the terms WebView does not navigate itself; the link goes to a
        // WebViewDialog instead.
        assertTrue(shadowOf(termsPage).getWebViewClient().shouldOverrideUrlLoading(termsPage, LINK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog);
        assertEquals(LINK, shadowOf((WebView) view(page, "lib_tip_webview")).getLastLoadedUrl());
        // Back closes only the link's dialog; the terms dialog under it stays shown.
        click(page, "lib_tip_webview_goback");
        assertFalse(page.isShowing());
        assertTrue(terms.isShowing());
    }

    @Test
    public void openComplianceOnWebViewOpensTheProtocolListPage() {
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals("https://static.games.example/www/protocolList.html", shadowOf((WebView) view(page, "lib_tip_webview")).getLastLoadedUrl());
        // The retry text shows that the dialog's error layout is built along with the page.
        assertEquals("重试", ((TextView) view(page, "Lib_tip_net_error_try_again")).getText().toString());
    }

    @Test
    public void theWebDialogShowsItsErrorPageOnlyWhenThePageItselfFails() {
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        WebView webView = view(page, "lib_tip_webview");
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A failure for a sub-resource, with the last argument false, must leave the page visible
        // after it finishes.
        Page.failLoad(webView, Uri.parse("https://static.games.example/www/logo.png"), false);
        client.onPageFinished(webView, "https://static.games.example/www/protocolList.html");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, view(page, "Lib_tip_net_error_layout").getVisibility());

        // A failure for the page's own URL, flagged true, hides the WebView and shows the error
        // layout.
        Page.failLoad(webView, Uri.parse("https://static.games.example/www/protocolList.html"), true);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, view(page, "Lib_tip_net_error_layout").getVisibility());
    }

    @Test
    public void disableAndEnableDataCollectSwitchTheAnalyticsAndConsentKeepsItOn() {
        try {
            OneFunctionSDK.extensionAPI().disableDataCollect(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(DataCollectSwitch.getInstance().isEnabled());
            OneFunctionSDK.extensionAPI().enableDataCollect(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(DataCollectSwitch.getInstance().isEnabled());

            // Once consent is stored, disableDataCollect no longer turns collection off.
            OneFunctionSDK.extensionAPI().agreeUserTerm();
            OneFunctionSDK.extensionAPI().disableDataCollect(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(DataCollectSwitch.getInstance().isEnabled());
        } finally {
            // DataCollectSwitch is a singleton, so it is switched back on whatever the outcome.
            DataCollectSwitch.getInstance().enable();
        }
    }

    @Test
    public void theChannelsAgreeUserTermAgreesThroughExtensionApi() throws Exception {
        // commonCallFunction is private and is reached by reflection with its exact parameter
        // types.
        Method call = ChannelBridgeAPIImpl.class.getDeclaredMethod("commonCallFunction", String.class,
                ChannelBridgeParam.class, IChannelBridgeListener[].class);
        call.setAccessible(true);
        // A function name that is not handled must leave consent unset.
        call.invoke(ChannelBridgeAPIImpl.getInstance(), "OtherFunction", null, new IChannelBridgeListener[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent());

        // "AgreeUserTerm" must store consent just as agreeUserTerm does.
        call.invoke(ChannelBridgeAPIImpl.getInstance(), "AgreeUserTerm", new ChannelBridgeParam(), new IChannelBridgeListener[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertAgreedAtOnce();
    }

    @Test
    public void theAgreeClickWithAShortAppKeyStillAgreesWithoutPosting() {
        int channel = newChannel();
        // With this short key, agree is still answered and stored, but no agree request reaches
        // the server for the channel.
        init("short-key", channel);
        openUserTerm();
        click(ShadowDialog.getLatestDialog(), "lib_tip_serveTerms_agreeButton");

        assertEquals(Collections.singletonList("agree"), heard);
        assertTrue(consent());
        assertEquals(0, requests("/newapi/tips/agree", channel));
    }

    @Test
    public void aCheckTheServerRefusesCountsAsAgreedWithoutADialog() {
        int channel = newChannel();
        UserTermHandler.setTerms(FunctionApps.GAME_ID, channel, "<body><p>新版条款</p></body>", "<body><p>第二页</p></body>");
        // Consent goes to preferences before the channel is set, and the later init keeps it.
        OneFunctionSDK.extensionAPI().agreeUserTerm();
        shadowOf(Looper.getMainLooper()).idle();

        // With this key the server refuses the check. The SDK answers agree without a dialog,
        // after exactly one check.
        init("0123456789abcdefghijklmnopqrstuvwxyz", channel);
        openUserTerm();
        waitUntil("the server's refusal", () -> heard.size() == 1);
        assertEquals("agree", heard.get(0));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, requests("/newapi/tips/check", channel));
    }
}
