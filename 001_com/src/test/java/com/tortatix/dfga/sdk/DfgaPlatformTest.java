/*
 * Exercises the analytics SDK through its public API against the local collection server. init
 * builds a config and waits until the upload config has been fetched. Tests then record events and
 * call sendUntil, which fires the upload timer by hand until the server's recorded request bodies
 * contain them. Stored rows are read back from the SDK database with storedWhere. Helpers find an
 * event in a request's events array by key or predicate and parse its hint string as JSON.
 * waitUntil, sendUntil and unique are public so that other test classes can reuse them.
 */
package com.tortatix.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brimemex.framework.base.device.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.core.CrashHandler;
import com.tortatix.dfga.sdk.core.DeviceInfoProvider;
import com.tortatix.dfga.sdk.core.MessageScheduler;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.event.NetService;
import com.tortatix.dfga.sdk.event.ResultCallback;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.service.ServiceAction;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.upload.LogUploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.DfgaHandler;
import server.LocalServer;

/**
 * The analytics SDK as its callers use it, against the local collection server. Uploads run on
 * the SDK's timer: a test fires the timer's tick itself (Robolectric drops the main looper's
 * pending messages between tests), the rest is the SDK's own threads.
 */
@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {
    private Application app;
    /**
     * The SDK singleton that every test configures through init.
     */
    private final DfgaPlatformApi dfga = DfgaPlatform.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started before any init, so the config fetch and the uploads have a server to reach.
        LocalServer.start();
    }

    @Test
    public void initStoresTheTaskTakesTheHostsFromTheAssetAndFetchesTheUploadConfig() {
        List<String> uuids = new CopyOnWriteArrayList<>();
        // The list doubles as the miit listener, so the uuid the SDK delivers lands in it.
        init(21, uuids);

        assertEquals(21, SdkPreferences.getTaskId(app));
        assertEquals(1124, SdkPreferences.getTaskAppId(app, 21));
        assertEquals(7, SdkPreferences.getTaskChannelId(app, 21));
        // The hosts come from the SDK's asset and must point at the local server.
        assertEquals(LocalServer.URL + "/rc", ServerUrls.buildClientRcUrl());
        assertEquals(LocalServer.URL + "/getconfig", ServerUrls.buildLog1GetConfigUrl());
        List<LocalServer.Request> asked = LocalServer.received("/getconfig");
        assertTrue(asked.size() >= 2);
        for (LocalServer.Request request : asked) {
            // Every config request has to carry a positive app id and task id in its query.
            assertTrue(request.toString(), Integer.parseInt(request.query.get("aid")) > 0);
            assertTrue(request.toString(), Integer.parseInt(request.query.get("tid")) > 0);
        }
        assertEquals(DfgaHandler.INTERVAL_TIME, LogUploadManager.getInstance().getClientInterval(app));
        waitUntil("the miit listener", () -> !uuids.isEmpty());
        assertFalse(uuids.get(0).isEmpty());
        assertTrue(dfga.hasFinishedInit());
    }

    @Test
    public void eventsAreStoredThenUploadedToRcInABatchAndDeletedOnCodeZero() {
        // Events are stored as type 1 rows, uploaded as one batch to /rc, and then deleted.
        init(2, null);
        String key = unique("evt");
        String keyWithoutTask = unique("evt");
        dfga.uploadEvent(app, 2, key, map("level", "3"));
        dfga.uploadEventWithoutTaskId(app, keyWithoutTask, map("level", "4"));
        sendUntil(ServiceAction.CLIENT, "the upload", () -> sent("/rc", key) != null && sent("/rc", keyWithoutTask) != null);
        JsonObject event = sent("/rc", key);
        assertEquals("2", event.get("tid").getAsString());
        assertEquals("1124", event.get("aid").getAsString());
        assertEquals("1", event.get("typ").getAsString());
        assertEquals("3", hint(event).get("level").getAsString());
        // The event uploaded without a task id still carries task 2, the task stored by init.
        assertEquals("2", sent("/rc", keyWithoutTask).get("tid").getAsString());
        LocalServer.Request batch = request("/rc", key);
        assertNotNull(JsonParser.parseString(batch.body).getAsJsonObject().getAsJsonObject("device").get("udid"));
        // The batch carries the device's udid in its body and an event count in its cl-eve header.
        assertTrue(batch.headers.get("cl-eve").contains("\"ecount\""));
        // Deletion happens after the server's reply, so the test polls for it.
        waitUntil("the rows deleted", () -> stored(key) == null && stored(keyWithoutTask) == null);
    }

    @Test
    public void rowsAreKeptWhenTheUploadFails() {
        DfgaConfig config = init(2, null);
        String key = unique("kept");
        // a client host that refuses connections
        config.clientLogDomain = "http://127.0.0.1:1";
        dfga.initAppInfo(app, config);
        try {
            dfga.uploadEvent(app, 2, key, map("level", "5"));
            waitUntil("the row", () -> stored(key) != null);
            tick(ServiceAction.CLIENT);
            // Monitor rows are type 2. The stored hint escapes slashes as \/, so the match string
            // contains one.
            waitUntil("the failed upload's monitor event", () -> storedWhere("2",
                    e -> e.getHint().contains("127.0.0.1:1\\/rc")) != null);
            assertNotNull(stored(key));
        } finally {
            // The null domain restores the asset's host, so the row still held can be uploaded and
            // deleted afterwards.
            config.clientLogDomain = null;
            dfga.initAppInfo(app, config);
        }
        sendUntil(ServiceAction.CLIENT, "the upload", () -> sent("/rc", key) != null);
        waitUntil("the row deleted", () -> stored(key) == null);
    }

    @Test
    public void aFailedAsyncRequestAnswersItsFailureOnly() {
        init(2, null);
        List<String> answers = new CopyOnWriteArrayList<>();
        // a config host that refuses connections
        NetService.fetchConfig(app, "http://127.0.0.1:1/getconfig", 1124, 2, new ResultCallback<String>() {
            @Override
            public void onSuccess(String t) {
                answers.add("success " + t);
            }

            @Override
            public void onFailure(Throwable t) {
                answers.add("failure");
            }
        });
        waitUntil("the failure", () -> !answers.isEmpty());
        // The pause and idle give any late success callback the chance to arrive, so the list
        // proves that only the failure answered.
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure"), answers);
    }

    @Test
    public void uploadTimerArmsItselfAgainAfterEachRun() {
        init(2, null);
        String first = unique("first");
        dfga.uploadEvent(app, 2, first, null);
        sendUntil(ServiceAction.CLIENT, "the upload", () -> sent("/rc", first) != null);
        // from here on only the timer's own runs send, one after the other
        for (int run = 0; run < 2; run++) {
            String key = unique("later");
            dfga.uploadEvent(app, 2, key, null);
            waitUntil("the row", () -> stored(key) != null || sent("/rc", key) != null);
            long end = System.currentTimeMillis() + 20000;
            while (sent("/rc", key) == null) {
                assertTrue("the timer did not run again", System.currentTimeMillis() < end);
                // idleFor moves Robolectric's clock forward, so delayed timer messages fire
                // without any real wait of that length.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                sleep(50);
            }
        }
    }

    @Test
    public void networkReportsGoToRcwarnAndGameReportsToRc() {
        init(3, null);
        String good = "https://api.example.test/" + unique("ok");
        String bad = "https://api.example.test/" + unique("ko");
        String server = unique("zone");
        String version = unique("v");
        dfga.uploadNetCorrect(app, 3, good, "200", 35, map("api", "login"));
        dfga.uploadNetError(app, 3, bad, "500", "-1001", "volley", "1.0.19", null);
        dfga.gameLoginError(app, 3, server + ":9000", "7", "timeout");
        dfga.gameLoginCorrect(app, 3, server);
        dfga.gameUpdateCorrect(app, 3, version);

        Predicate<JsonObject> loginFailed = e -> (server + ":9000").equals(string(hint(e), "domain"));
        Predicate<JsonObject> loggedIn = e -> server.equals(string(hint(e), "domain"));
        Predicate<JsonObject> updated = e -> version.equals(string(hint(e), "domain"));
        // Both timers are fired, since net reports are sent to /rcwarn and game reports to /rc.
        sendUntil(ServiceAction.CLIENT_AND_MONITOR, "the uploads",
                () -> sentWhere("/rcwarn", e -> hint(e).toString().contains(good)) != null
                        && sentWhere("/rcwarn", e -> hint(e).toString().contains(bad)) != null
                        && sentWhere("/rc", loginFailed) != null && sentWhere("/rc", loggedIn) != null
                        && sentWhere("/rc", updated) != null);
        JsonObject correct = sentWhere("/rcwarn", e -> hint(e).toString().contains(good));
        assertEquals("netCorrect", correct.get("k").getAsString());
        assertEquals("35", hint(correct).get("netDelay").getAsString());
        assertEquals("login", hint(correct).get("api").getAsString());
        JsonObject error = sentWhere("/rcwarn", e -> hint(e).toString().contains(bad));
        assertEquals("netError", error.get("k").getAsString());
        assertEquals("-1001", hint(error).get("netErrorCode").getAsString());
        JsonObject loginError = sentWhere("/rc", loginFailed);
        assertEquals("login", loginError.get("k").getAsString());
        assertEquals("7", hint(loginError).get("errorCode").getAsString());
        JsonObject login = sentWhere("/rc", loggedIn);
        assertEquals("0", hint(login).get("errorCode").getAsString());
        JsonObject update = sentWhere("/rc", updated);
        assertEquals("mxsupdate", update.get("k").getAsString());
    }

    @Test
    public void theGamesDeviceSettingsGoWithItsUploadsAndStoppedReportingDropsEvents() {
        DfgaConfig config = init(8, null);
        // An overseas access type is set for this test; the finally block runs init again to
        // restore the mainland config.
        config.accessType = AccessType.OVERSEA;
        dfga.initAppInfo(app, config);
        try {
            dfga.setCpuInfo(app, "cpu-8");
            dfga.setGpuInfo(app, "gpu-8");
            dfga.setAfId(app, "af-8");
            dfga.setGooglePlayAdId(app, "ad-8");
            String dropped = unique("dropped");
            String failed = unique("patch");
            // Events recorded while reporting is stopped are dropped, and the one recorded after
            // restarting is kept.
            dfga.stopReporting(app, true);
            dfga.gameUpdateError(app, 8, dropped, "500", "down");
            dfga.stopReporting(app, false);
            dfga.gameUpdateError(app, 8, failed, "404", "no patch");
            waitUntil("the device id lookup", dfga::hasFinishedInit);
            List<HashMap<String, String>> answers = new CopyOnWriteArrayList<>();
            dfga.getDeviceInfo(app, answers::add);
            // The answer is read right after the call, so the callback must have run before
            // getDeviceInfo returns.
            assertEquals("af-8", answers.get(0).get("afid"));

            Predicate<JsonObject> patch = e -> failed.equals(string(hint(e), "domain"));
            sendUntil(ServiceAction.CLIENT, "the upload", () -> sentWhere("/rc", patch) != null);
            assertEquals("404", string(hint(sentWhere("/rc", patch)), "errorCode"));
            // the device block of the uploads (each upload builds it anew)
            JsonObject device = new Gson().toJsonTree(DeviceInfoProvider.getInstance().getDeviceInfo(app)).getAsJsonObject();
            assertEquals("cpu-8 gpu-8 ad-8 af-8", device.get("cpu").getAsString() + " " + device.get("gpu").getAsString()
                    + " " + device.get("adid").getAsString() + " " + device.get("afid").getAsString());
            // The dropped event must never reach the server; it is checked last, after the later
            // upload went through.
            assertNull(sentWhere("/rc", e -> dropped.equals(string(hint(e), "domain"))));
        } finally {
            init(8, null);
        }
    }

    @Test
    public void disableDataCollectStopsRecordingAndEnableResumesIt() {
        // Recording is disabled only around one call, and the finally block re-enables it even if
        // that call throws.
        init(5, null);
        String dropped = unique("off");
        String kept = unique("on");
        dfga.disableDataCollect(app);
        try {
            dfga.uploadEvent(app, 5, dropped, null);
        } finally {
            dfga.enableDataCollect(app);
        }
        dfga.uploadEvent(app, 5, kept, null);
        sendUntil(ServiceAction.CLIENT, "the upload", () -> sent("/rc", kept) != null);
        // The dropped event was never stored, so no upload could carry it.
        assertNull(stored(dropped));
        assertNull(sent("/rc", dropped));
    }

    @Test
    public void anUncaughtExceptionIsRecordedAsTheCrashEvent() throws Exception {
        init(6, null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // the JVM has no runtime handler to pass the crash on to (the handler would end the
        // process): stand one in
        Field last = CrashHandler.class.getDeclaredField("lastHandler");
        last.setAccessible(true);
        // The previous handler is kept so it can be put back in the finally block.
        Object previous = last.get(handler);
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        last.set(handler, (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        String message = unique("boom");
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException(message);
            });
            thread.start();
            // The join is bounded so that a hung thread cannot block the test run.
            thread.join(20000);
        } finally {
            last.set(handler, previous);
        }
        // The crash must still be passed on to the handler the CrashHandler wraps.
        assertEquals(message, passedOn.get(0).getMessage());

        sendUntil(ServiceAction.MONITOR, "the upload", () -> sentWhere("/rcwarn", e -> hint(e).toString().contains(message)) != null);
        JsonObject crash = sentWhere("/rcwarn", e -> hint(e).toString().contains(message));
        // A crash is sent as monitor key 2004, with the stack trace in its hint.
        assertEquals("2004", crash.get("k").getAsString());
        assertTrue(string(hint(crash), "stackTrace").contains("IllegalStateException"));
    }

    @Test
    public void apiMisuseBecomesTheMonitorsErrorEvents() {
        init(7, null);
        String nullContext = unique("nc");
        String noTask = unique("nt");
        // A null context and a task id of 0 are reported as monitor errors instead of being
        // recorded.
        dfga.uploadEvent(null, 7, nullContext, null);
        dfga.uploadEvent(app, 0, noTask, null);
        // an invalid task is reported and not set up
        dfga.initAppInfo(app, new DfgaConfig.Builder().setTaskId(0).setAppId(1124).build());
        // The stored task stays 7, which shows that the invalid config was not applied.
        assertEquals(7, SdkPreferences.getTaskId(app));
        // the same call more than 25 times within a second's window (it opens with a flush, so
        // no flush splits it)
        String burst = unique("burst");
        sleep(1100);
        for (int i = 0; i < 30; i++) {
            dfga.uploadEvent(app, 7, burst, null);
        }
        sleep(1100);
        // One more call after the window has closed; the test then expects a 1012 error carrying
        // the burst's call count.
        dfga.uploadEvent(app, 7, burst, null);

        sendUntil(ServiceAction.MONITOR, "the error events", () -> sentWhere("/rcwarn", e -> nullContext.equals(string(hint(e), "eventKey"))) != null
                && sentWhere("/rcwarn", e -> noTask.equals(string(hint(e), "eventKey"))) != null
                && sentWhere("/rcwarn", e -> string(hint(e), "message").startsWith("uploadEvent-7-")) != null
                && sentWhere("/rcwarn", e -> "1000".equals(e.get("k").getAsString())) != null);
        JsonObject noContext = sentWhere("/rcwarn", e -> nullContext.equals(string(hint(e), "eventKey")));
        assertEquals("1001", noContext.get("k").getAsString());
        assertEquals("context is null!!!", string(hint(noContext), "message"));
        JsonObject badTask = sentWhere("/rcwarn", e -> noTask.equals(string(hint(e), "eventKey")));
        assertEquals("the input taskId is 0 which is illegal!!!", string(hint(badTask), "message"));
        JsonObject tooOften = sentWhere("/rcwarn", e -> string(hint(e), "message").startsWith("uploadEvent-7-"));
        assertEquals("1012", tooOften.get("k").getAsString());
        // The count follows the "uploadEvent-7-" prefix and must be above 25, since 30 calls were
        // made.
        assertTrue(Integer.parseInt(string(hint(tooOften), "message").substring("uploadEvent-7-".length())) > 25);
    }

    @Test
    public void deviceInfoOnceTheDeviceIdExists() {
        // No init runs in this test, and the result stays empty until a device uuid exists.
        assertTrue(dfga.getDeviceInfo(app).isEmpty());
        String uuid = DeviceUtils.getDeviceUUID_v2(app);
        HashMap<String, String> info = dfga.getDeviceInfo(app);
        assertEquals(uuid, info.get("ndid"));
        assertEquals(app.getPackageName(), info.get("pn"));
        assertEquals("2", info.get("os"));
        assertEquals("2.8.2", info.get("sdk"));
    }

    @Test
    public void aRestartStartsANewSession() {
        init(9, null);
        String before = unique("s1");
        String after = unique("s2");
        dfga.uploadEvent(app, 9, before, null);
        dfga.onRestart(app);
        dfga.uploadEvent(app, 9, after, null);
        sendUntil(ServiceAction.CLIENT, "the upload", () -> sent("/rc", before) != null && sent("/rc", after) != null);
        // The session id in snid must differ for events recorded before and after onRestart.
        assertNotEquals(sent("/rc", before).get("snid").getAsString(), sent("/rc", after).get("snid").getAsString());
    }

    /**
     * Every test config uses app 1124 and channel 7; only the task id and the optional miit
     * listener vary. The config is returned so that a test can change fields and call initAppInfo
     * again.
     */
    private DfgaConfig init(int taskId, List<String> uuids) {
        DfgaConfig config = new DfgaConfig.Builder()
                .setTaskId(taskId)
                .setAppId(1124)
                .setChannelId(7)
                .setTaskVersion("1.0")
                .setAccessType(AccessType.MAIN_LAND)
                .setMiitSDKListener(uuids == null ? null : uuids::add)
                .build();
        dfga.initAppInfo(app, config);
        // The batch size equals 5 * PIECE only after the server's upload config has been applied.
        waitUntil("the upload configuration",
                () -> LogUploadManager.getInstance().getClientBatchSize(app) == 5 * DfgaHandler.PIECE);
        return config;
    }

    /**
     * One tick of the upload timer.
     */
    private static void tick(ServiceAction action) {
        // A delay of 0 runs one upload pass now instead of waiting for the timer's period.
        MessageScheduler.schedule(action, 0);
    }

    /**
     * Ticks the upload timer until the condition holds: the events may still be on their way to
     * the database at the first tick.
     */
    public static void sendUntil(ServiceAction action, String what, BooleanSupplier condition) {
        // One overall deadline of 20 seconds. After each tick, up to 25 polls of 20 ms (about half
        // a second) idle the looper before the next tick. If the rows reach the database only
        // after the first tick, the next tick sends them.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            tick(action);
            for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
        }
    }

    private static Event stored(String key) {
        // Type 1 is the ordinary event type; monitor rows are queried as type 2.
        return storedWhere("1", e -> key.equals(e.getEventKey()));
    }

    static Event storedWhere(String type, Predicate<Event> test) {
        // The limit of 100000 is meant to take in every stored row of the type.
        List<Event> events = DatabaseManager.getInstance().queryEvents(RuntimeEnvironment.getApplication(), 100000, type);
        for (Event event : events) {
            if (test.test(event)) {
                return event;
            }
        }
        return null;
    }

    private static JsonObject sent(String path, String key) {
        return sentWhere(path, e -> key.equals(e.get("k").getAsString()));
    }

    /**
     * Finds the first request holding a match, then returns the matching event from that request's
     * body. A null result means nothing has arrived yet.
     */
    private static JsonObject sentWhere(String path, Predicate<JsonObject> test) {
        LocalServer.Request request = requestWhere(path, test);
        if (request == null) {
            return null;
        }
        for (JsonElement element : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("events")) {
            if (test.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static LocalServer.Request request(String path, String key) {
        return requestWhere(path, e -> key.equals(e.get("k").getAsString()));
    }

    private static LocalServer.Request requestWhere(String path, Predicate<JsonObject> test) {
        for (LocalServer.Request request : LocalServer.received(path)) {
            for (JsonElement element : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("events")) {
                if (test.test(element.getAsJsonObject())) {
                    return request;
                }
            }
        }
        return null;
    }

    private static JsonObject hint(JsonObject event) {
        // The hint is a JSON string inside the event, so it is parsed a second time.
        return JsonParser.parseString(event.get("hint").getAsString()).getAsJsonObject();
    }

    private static String string(JsonObject object, String name) {
        // A missing field reads as "", so predicates that call equals or startsWith do not throw.
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static Map<String, String> map(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static String unique(String prefix) {
        // A nanoTime suffix in hex keeps keys distinct across tests that share the server, for
        // example "evt" followed by a value such as 1a2b3c.
        return prefix + Long.toHexString(System.nanoTime());
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper on each 20 ms poll so that posted callbacks run. The test fails
        // after 20 seconds.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that these helpers can be called from lambdas and waits
            // without throws clauses.
            throw new IllegalStateException(e);
        }
    }
}
