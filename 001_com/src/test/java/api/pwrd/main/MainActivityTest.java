/*
 * Starts MainActivity against the local server and checks the statics the game calls: the splash
 * and immersive mode, lifecycle counts in UMGameAgent, IDs and analytics calls, device and storage
 * figures, install and restart, the web dialog, and Launch's scripted run. Each test gets a
 * freshly set-up activity, and the @After method holds the test open until the start-up's splash
 * and analytics configuration are done.
 */
package api.pwrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.tortatix.dfga.sdk.DfgaPlatformTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import api.pwrd.Launch;
import api.pwrd.base.BaseType;
import api.pwrd.helper.Utils;

import com.tortatix.dfga.sdk.upload.LogUploadManager;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import server.DfgaHandler;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept to drive focus and lifecycle steps after setup; activity is its result.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        LocalServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The SDK core's start-up ends with its 3 s splash, and the analytics SDK it starts asks its
     * upload configuration once a process: both belong to this test, not to the next one.
     */
    @After
    public void letTheStartUpEnd() {
        // The deadline is half a second past the 3 s splash, and the batch size check must hold as
        // well, so the wait ends only when both are done.
        long end = System.currentTimeMillis() + 3500;
        waitUntil("the start-up", () -> System.currentTimeMillis() > end
                && LogUploadManager.getInstance().getClientBatchSize(activity) == 5 * DfgaHandler.PIECE);
    }

    @Test
    public void splashOnFocusUntilDestroySplashScreen_immersiveMode_lifecycleReachesAnalytics() {
        // Focus is given and the looper idled before the popup is read, so the splash has been
        // posted and shown by then.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        PopupWindow splash = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(splash.isShowing());
        MainActivity.DestroySplashScreen();
        ShadowLooper.idleMainLooper();
        assertFalse(splash.isShowing());
        // Losing and regaining focus after DestroySplashScreen must not bring the splash back.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertFalse(splash.isShowing());

        // bars that come back are hidden again
        View decor = activity.getWindow().getDecorView();
        // Reporting visibility 0, with the bars shown, must make the activity set
        // SYSTEM_UI_FLAG_FULLSCREEN again.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // The counts are taken before pause and resume and then compared as a rise of one each, so
        // whatever setup already counted does not matter.
        int resumed = UMGameAgent.resumed;
        int paused = UMGameAgent.paused;
        controller.pause().resume();
        assertEquals(paused + 1, UMGameAgent.paused);
        assertEquals(resumed + 1, UMGameAgent.resumed);
    }

    @Test
    public void gameQueriesAndAnalyticsCalls() {
        // The same 1124 appears as the core's app id in PlatformObjectBaseTest; the agent ID and
        // the device token are empty strings, not null.
        assertEquals("1124", MainActivity.GetAppID());
        assertEquals("", MainActivity.GetAgentID());
        assertEquals(BaseType.SDK_ONE, MainActivity.GetSdkType());
        assertEquals("", MainActivity.GetDeviceToken());

        MainActivity.MobclickEvent("open_bag");
        assertEquals("open_bag", UMGameAgent.events.get(UMGameAgent.events.size() - 1));
        MainActivity.reportCustomizedException("message", "java.lang.IllegalStateException: x");
        assertEquals("java.lang.IllegalStateException: x", UMGameAgent.errors.get(UMGameAgent.errors.size() - 1));

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.speed.hack";
        // The process is set only after setup, and FindCheatProcess still finds it.
        shadowOf(am).setProcesses(java.util.Collections.singletonList(proc));
        assertTrue(Utils.FindCheatProcess("com.speed.hack"));
    }

    @Test
    public void deviceInfoForTheGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MainActivity.HasExternalSDCard());
        assertEquals(Environment.getExternalStorageDirectory().toString(), MainActivity.GetExternalCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, the path is the text null, not a null reference.
        assertEquals("null", MainActivity.GetExternalCardPath());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Bytes are set and megabytes are read back: 4096L * 1024 * 1024 bytes comes back as 4096,
        // and 1536L * 1024 * 1024 as 1536.
        memory.totalMem = 4096L * 1024 * 1024;
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(4096, MainActivity.getTotalMemory());
        assertEquals(1536, MainActivity.getAvailMemory());
        MainActivity.ShowMemoryInfo();
        ShadowLooper.idleMainLooper();
        assertEquals("可用内存: 1536MB / 4096MB", ShadowToast.getTextOfLatestToast());

        // The arguments are block count, free blocks and available blocks; the answer is the
        // available blocks times the 4096-byte block size, 250 * 4096 = 1,024,000, not the 300
        // free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        assertEquals(250L * 4096, MainActivity.getAvailableDiskMemory());
        assertEquals(android.os.Build.MODEL, MainActivity.GetSystemModel());
        assertEquals(android.os.Build.MODEL, MainActivity.getPhoneInfo().mPhoneModel);
        assertTrue(MainActivity.GetOSInfo().contains(android.os.Build.VERSION.RELEASE));
        assertEquals("1.0", MainActivity.GetVersion());
        assertFalse(MainActivity.IsSimulator());

        assertTrue(MainActivity.Install("/no/such.apk").startsWith("file not found"));
        // An empty temporary file is enough for Install to answer true and start the viewing
        // intent.
        File apk = File.createTempFile("update", ".apk");
        assertEquals("true", MainActivity.Install(apk.getPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void openUrlShowsTheWebDialog_restartIsScheduled() {
        // The dialog is added as a fragment tagged WebDialog once the posted work runs on the
        // idled looper.
        MainActivity.OpenURL("https://activity-one.example/event");
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("WebDialog"));

        // The restart is an alarm whose PendingIntent opens MainActivity again, and the current
        // activity finishes.
        MainActivity.ScheduleRestartApplication();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchRunsTheGameCallsAndPrintsWhatTheGameGets() throws Exception {
        // Calls are separated by ';', and each is a name followed by space-separated arguments:
        // LiveShow173.getRoomList acc nick calls getRoomList("acc", "nick").
        System.setProperty("calls", "AddListenerGameObject LaunchGame;GetAppID;LiveShow173.getRoomList acc nick");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped so that what Launch prints can be captured; finally puts it back
        // and clears the property even if start throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new Launch().start();
        } finally {
            System.setOut(out);
            System.clearProperty("calls");
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("start api.pwrd.main.MainActivity"));
        assertTrue(text, text.contains("UnitySendMessage LaunchGame OnSdkMessage {\"msg\":1,"));
        // In the printed trace, '> ' precedes a call and '< ' its return value on the next line.
        assertTrue(text, text.contains("> GetAppID\n< 1124"));
        assertTrue(text, text.contains("UnitySendMessage LaunchGame OnSdkMessage {\"msg\":1004,\"args\":[\"true\""));
    }
}
