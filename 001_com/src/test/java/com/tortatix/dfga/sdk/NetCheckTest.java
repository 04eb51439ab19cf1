/*
 * Runs the SDK's server check and update-URL check end to end against LocalServer, whose
 * NetCheckHandler holds each game's server list, ping thresholds, update URLs and files. Each test
 * first calls init, which sets the platform up for one task, waits for the upload configuration
 * and lists the task as a game. It then registers servers or files and starts a check. Checks
 * answer on another thread through a listener, so awaitCheck and checkUpdate collect outcomes in a
 * thread-safe list and poll until one arrives. Every test uses its own task and app ids, so data
 * one test leaves on the shared server never matches another.
 */
package com.tortatix.dfga.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.bean.CheckResult2;
import com.tortatix.dfga.sdk.check.dns.DomainCheckTask;
import com.tortatix.dfga.sdk.check.task.ServerCheckTask;
import com.tortatix.dfga.sdk.event.HttpRequest;
import com.tortatix.dfga.sdk.net.NetUtils;
import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.netcheck.servercheck.ServerChecker;
import com.tortatix.dfga.sdk.upload.LogUploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import server.DfgaHandler;
import server.LocalServer;
import server.NetCheckHandler;

/**
 * The network diagnosis of the analytics SDK against the local check API, with the machine's ping
 * command and real sockets on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {
    /**
     * The Robolectric application, used as the context of every checker and of the platform that
     * init sets up.
     */
    private Application app;

    /**
     * Runs before each test, so LocalServer.start is called once per test; every test then relies
     * on it listening on LocalServer.HOST and LocalServer.PORT.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
    }

    @Test
    public void serverCheckOfAnOpenPortPassesEveryStep() {
        int gameId = init(41, 4101);
        NetCheckHandler.putServer(gameId, "zone1", LocalServer.HOST + ":" + LocalServer.PORT);
        NetCheckHandler.putPingConfig(gameId, 2, 20, 150, 200);

        Outcome<CheckResult> outcome = checkServer(41, "zone1");
        assertEquals(9000000, outcome.code);
        CheckResult result = outcome.result;
        assertEquals("dfga可用", result.getResultInfo());
        assertTrue(result.getDnsLog(), result.getDnsLog().matches("127\\.0\\.0\\.1 \\(\\d+ms\\)"));
        assertEquals("1 127.0.0.1", result.getTraceLog());
        assertTrue(result.getTelnetLog(), result.getTelnetLog().matches("\\d+ms,\\d+ms,\\d+ms"));
        assertTrue(result.getPingResult(), result.getPingResult().contains("2 received, 0% packet loss"));
        assertEquals("1 127.0.0.1", result.getGameTraceLog());
    }

    @Test
    public void aClosedPortAServerWithoutPortAndAFailedPingThresholdGiveTheirCodes() throws IOException {
        int gameId = init(42, 4201);
        // The port is bound and released before the check, so the connection attempts to it meet
        // no listener.
        int closedPort = closedPort();
        NetCheckHandler.putServer(gameId, "closed", LocalServer.HOST + ":" + closedPort);
        NetCheckHandler.putServer(gameId, "slow", LocalServer.HOST + ":" + LocalServer.PORT);
        // no delay is ever this short
        NetCheckHandler.putPingConfig(gameId, 2, 20, 0, 0);

        Outcome<CheckResult> closed = checkServer(42, "closed");
        // All three connection attempts to the closed port time out, which gives 9000006 instead
        // of 9000000.
        assertEquals(9000006, closed.code);
        assertEquals("timeout,timeout,timeout", closed.result.getTelnetLog());
        // the server list has no such server
        assertEquals(9000008, checkServer(42, "unlisted").code);
        // The server is reachable, but ping thresholds of 0 fail, so the code is 9000007; the ping
        // output is still reported in full while the game trace log stays empty.
        Outcome<CheckResult> slow = checkServer(42, "slow");
        assertEquals(9000007, slow.code);
        assertTrue(slow.result.getPingResult(), slow.result.getPingResult().contains("min/avg/max"));
        assertEquals("", slow.result.getGameTraceLog());
    }

    @Test
    public void eachServerCheckReadsAPortWithSpacesAndRefusesOneWithLetters() throws IOException {
        int gameId = init(45, 4501);
        int closedPort = closedPort();
        // "spaced" has a space before the comma that separates its two addresses, and "trailing"
        // ends in a space; both ports must still be read as numbers, while "80x" is not a port at
        // all.
        NetCheckHandler.putServer(gameId, "spaced", LocalServer.HOST + ":" + closedPort + " ," + LocalServer.HOST + ":1");
        NetCheckHandler.putServer(gameId, "trailing", LocalServer.HOST + ":" + closedPort + " ");
        NetCheckHandler.putServer(gameId, "lettered", LocalServer.HOST + ":80x");

        // the port is read and probed: nothing listens there
        Outcome<CheckResult> spaced = awaitCheck(outcomes -> new ServerCheckTask(app).startCheck(45, "spaced", "player1",
                (context, id, key, url, code, result) -> outcomes.add(new Outcome<>(code, result))));
        // Three checker classes are exercised: ServerCheckTask here, the dns package's
        // ServerChecker below, and the one checkServer uses in the other tests; each must trim the
        // port the same way.
        assertEquals(9000006, spaced.code);
        assertEquals("timeout,timeout,timeout", spaced.result.getTelnetLog());
        Outcome<CheckResult> trailing = awaitCheck(outcomes -> new com.tortatix.dfga.sdk.check.dns.ServerChecker(app)
                .startCheck(45, "trailing", "player1", (context, id, key, url, code, result) -> outcomes.add(new Outcome<>(code, result))));
        assertEquals(9000006, trailing.code);
        assertEquals("timeout,timeout,timeout", trailing.result.getTelnetLog());
        // A port with letters in it is refused with 9000008, the same code as a server the list
        // lacks.
        assertEquals(9000008, awaitCheck(outcomes -> new com.tortatix.dfga.sdk.check.dns.ServerChecker(app)
                .startCheck(45, "lettered", "player1", (context, id, key, url, code, result) -> outcomes.add(new Outcome<>(code, result)))).code);
    }

    @Test
    public void updateCheckFetchesEachUrlAndSubmitsTheirMd5s() {
        int gameId = init(43, 4301);
        String host = "http://localhost:" + LocalServer.PORT;
        String first = host + NetCheckHandler.putFile("first.txt", "first file");
        String second = host + NetCheckHandler.putFile("second.txt", "second file");
        // The empty third URL is skipped, so only two results come back, one for each non-empty
        // URL.
        NetCheckHandler.putUpdateConfig(gameId, first, second, "");

        Outcome<List<CheckResult2>> outcome = checkUpdate(43);
        // the server accepts the MD5s only if they are those of its files
        assertEquals(9000000, outcome.code);
        // The results keep the order of the configured URLs, so index 0 is first.txt and index 1
        // is second.txt.
        assertEquals(2, outcome.result.size());
        assertEquals(first, outcome.result.get(0).getUrl());
        // a host name's addresses are recorded
        assertEquals("127.0.0.1", outcome.result.get(0).getIps());
        assertEquals("79ffed91dea0b50d7b7fd966672b0d5e", outcome.result.get(0).getMd5());
        assertEquals("c855014a7bcf8d02b795b7eb0ef7cc0a", outcome.result.get(1).getMd5());

        // An empty file gives 9000012 and an empty MD5 for that URL, while the first URL still
        // gets its own result.
        NetCheckHandler.putUpdateConfig(gameId, first, host + NetCheckHandler.putFile("empty.txt", ""), "");
        Outcome<List<CheckResult2>> empty = checkUpdate(43);
        assertEquals(9000012, empty.code);
        assertEquals("", empty.result.get(1).getMd5());

        // a URL that does not serve the game's file: its MD5 is refused
        NetCheckHandler.putUpdateConfig(gameId, first, LocalServer.URL + "/check/login", "");
        assertEquals(9000013, checkUpdate(43).code);
    }

    @Test
    public void updateCheckReportsOnceWhenAHostDoesNotResolveOrAUrlHasNoScheme() {
        int gameId = init(46, 4601);
        String first = LocalServer.URL + NetCheckHandler.putFile("first.txt", "first file");
        String second = LocalServer.URL + NetCheckHandler.putFile("second.txt", "second file");
        // The third URL's host is under .invalid, a domain that never resolves, so it is the only
        // URL that cannot be fetched.
        NetCheckHandler.putUpdateConfig(gameId, first, second, "http://no-such-host.invalid:" + LocalServer.PORT + "/check/update/third.txt");

        Outcome<List<CheckResult2>> unresolved = checkUpdate(46);
        // A host that does not resolve gives 9000012 but adds no result: the list still holds only
        // the two good URLs, the second one with its MD5.
        assertEquals(9000012, unresolved.code);
        assertEquals(2, unresolved.result.size());
        assertEquals("c855014a7bcf8d02b795b7eb0ef7cc0a", unresolved.result.get(1).getMd5());

        // The bare URL has no scheme, so it cannot be fetched; its result keeps the URL exactly as
        // given, has an empty MD5, and the code is again 9000012.
        String bare = LocalServer.HOST + ":" + LocalServer.PORT + "/check/update/second.txt";
        NetCheckHandler.putUpdateConfig(gameId, first, bare, "");
        Outcome<List<CheckResult2>> noScheme = checkUpdate(46);
        assertEquals(9000012, noScheme.code);
        assertEquals(bare, noScheme.result.get(1).getUrl());
        assertEquals("", noScheme.result.get(1).getMd5());
    }

    @Test
    public void telnetProbeGivesItsGtelFragment() {
        // For a reachable IPv4 address and port, telnetCheck gives a JSON fragment whose gtel key
        // holds three comma-separated timings in ms.
        String gtel = NetUtils.telnetCheck(LocalServer.HOST + ":" + LocalServer.PORT);
        assertTrue(gtel, gtel.matches("\\{\"gtel\":\"\\d+ms,\\d+ms,\\d+ms\"\\}"));
        // a host name is not an address, nor is a port above 65535
        assertEquals("{}", NetUtils.telnetCheck("localhost:" + LocalServer.PORT));
        // Any address that telnetCheck refuses gives the empty object "{}" instead of an error or
        // timeouts.
        assertEquals("{}", NetUtils.telnetCheck(LocalServer.HOST + ":70000"));
        // spaces around the port are not part of it
        String spaced = NetUtils.telnetCheck(LocalServer.HOST + ": " + LocalServer.PORT + " ");
        assertTrue(spaced, spaced.matches("\\{\"gtel\":\"\\d+ms,\\d+ms,\\d+ms\"\\}"));
    }

    @Test
    public void pingTextHelpersReadLossAverageAndMax() {
        // ping's output as PingUtil reads it: the lines joined
        String linux = "PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=6.08 ms"
                + "64 bytes from 127.0.0.1: icmp_seq=2 ttl=64 time=0.059 ms--- 127.0.0.1 ping statistics ---"
                + "2 packets transmitted, 2 received, 0% packet loss, time 1001msrtt min/avg/max/mdev = 0.059/3.070/6.081/3.011 ms";
        // Three packets with two replies: the loss of 33.3333% is read as the whole number 33.
        String lossy = "PING 10.1.2.3 (10.1.2.3) 56(84) bytes of data.64 bytes from 10.1.2.3: icmp_seq=1 ttl=52 time=41.2 ms"
                + "64 bytes from 10.1.2.3: icmp_seq=3 ttl=52 time=55.8 ms--- 10.1.2.3 ping statistics ---"
                + "3 packets transmitted, 2 received, 33.3333% packet loss, time 2003msrtt min/avg/max/mdev = 41.200/48.500/55.800/7.300 ms";
        // There are no reply lines at all, only the statistics, and the loss is still read from
        // those alone.
        String android = "PING 10.1.2.3 (10.1.2.3) 56(84) bytes of data.--- 10.1.2.3 ping statistics ---"
                + "4 packets transmitted, 3 received, 25% packet loss, time 3004msrtt min/avg/max/mdev = 30.1/35.2/40.3/4.1 ms";
        // A total loss has no rtt line, so parsePingStats falls back to zeros for min, avg and
        // max.
        String lost = "PING 10.1.2.3 (10.1.2.3) 56(84) bytes of data.From 192.0.2.1 icmp_seq=1 Time to live exceeded"
                + "--- 10.1.2.3 ping statistics ---1 packets transmitted, 0 received, +1 errors, 100% packet loss, time 0ms";

        assertEquals(0, NetUtils2.parsePackageLoss(NetUtils2.extractHostSummary(linux)));
        // parsePingStats keeps min, avg and max from the rtt line and drops mdev:
        // "0.059/3.070/6.081/3.011" gives {0.059, 3.070, 6.081}.
        assertArrayEquals(new double[]{0.059, 3.070, 6.081}, NetUtils2.parsePingStats(NetUtils2.extractHostSummary(linux)), 1e-9);
        assertEquals(33, NetUtils2.parsePackageLoss(NetUtils2.extractHostSummary(lossy)));
        assertArrayEquals(new double[]{41.2, 48.5, 55.8}, NetUtils2.parsePingStats(NetUtils2.extractHostSummary(lossy)), 1e-9);
        assertEquals(25, NetUtils2.parsePackageLoss(NetUtils2.extractHostSummary(android)));
        assertEquals(100, NetUtils2.parsePackageLoss(NetUtils2.extractHostSummary(lost)));
        assertArrayEquals(new double[]{0, 0, 0}, NetUtils2.parsePingStats(NetUtils2.extractHostSummary(lost)), 0);
    }

    @Test
    public void aFailedRequestIsReportedWhenThereIsOneLogHost() {
        init(44, 4401);
        DfgaConfig config = config(44, 4401);
        // With a single log host in logxDomain, a failed request is recorded as a netError event
        // whose hint contains the request's URL.
        config.logxDomain = new String[]{LocalServer.URL};
        DfgaPlatform.getInstance().initAppInfo(app, config);
        try {
            // The path is unique on each run, so a netError row left by an earlier test or run
            // cannot satisfy the wait.
            String path = "down" + Long.toHexString(System.nanoTime());
            // nothing listens on port 1
            assertEquals("", new HttpRequest("http://127.0.0.1:1/" + path, HttpRequest.HttpMethod.GET).setContext(app).send());
            // Polls for the stored row instead of checking at once, because the row may be stored
            // only after send has returned.
            DfgaPlatformTest.waitUntil("the net error row", () -> DfgaPlatformTest.storedWhere("2",
                    e -> "netError".equals(e.getEventKey()) && e.getHint().contains(path)) != null);
        } finally {
            // Restores the plain config so the later tests run without the extra log host.
            DfgaPlatform.getInstance().initAppInfo(app, config(44, 4401));
        }
    }

    /**
     * Sets the task up as its game's app, and lists the game with the check API; gives the game
     * id.
     */
    private int init(int taskId, int appId) {
        DfgaPlatform.getInstance().initAppInfo(app, config(taskId, appId));
        // The batch size reaches 5 × DfgaHandler.PIECE only after the upload configuration has
        // been applied, so the checks do not start while that setup is still under way.
        DfgaPlatformTest.waitUntil("the upload configuration",
                () -> LogUploadManager.getInstance().getClientBatchSize(app) == 5 * DfgaHandler.PIECE);
        // Lists appId under taskId with the check API; the checks look the game up by the task id,
        // which is why the task id is returned as the game id.
        NetCheckHandler.putGame(appId, taskId);
        return taskId;
    }

    private static DfgaConfig config(int taskId, int appId) {
        // Channel 7 and version "1.0" are the same in every test; only the task and app ids
        // differ.
        return new DfgaConfig.Builder().setTaskId(taskId).setAppId(appId).setChannelId(7)
                .setTaskVersion("1.0").build();
    }

    /** A local port that nothing listens on. */
    private static int closedPort() throws IOException {
        // Port 0 asks the system for a free port on LocalServer.HOST, and closing the socket at
        // the end of the try leaves that port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(LocalServer.HOST))) {
            return socket.getLocalPort();
        }
    }

    private Outcome<CheckResult> checkServer(int taskId, String serverName) {
        // Checks as user "player1" with the netcheck.servercheck ServerChecker, and records the
        // code and result that its listener receives.
        return awaitCheck(outcomes -> new ServerChecker(app).startCheck(taskId, serverName, "player1",
                (context, appKey, gameCode, domain, code, result) -> outcomes.add(new Outcome<>(code, result))));
    }

    /**
     * Starts a server check that adds its outcome to the list, and gives that outcome.
     */
    private static Outcome<CheckResult> awaitCheck(Consumer<List<Outcome<CheckResult>>> start) {
        // A copy-on-write list, because the check's listener adds to it on its own thread while
        // waitUntil reads it on this one.
        List<Outcome<CheckResult>> outcomes = new CopyOnWriteArrayList<>();
        start.accept(outcomes);
        DfgaPlatformTest.waitUntil("the server check", () -> !outcomes.isEmpty());
        // Only the first outcome is returned; unlike checkUpdate, this does not check whether more
        // arrive later.
        return outcomes.get(0);
    }

    private Outcome<List<CheckResult2>> checkUpdate(int taskId) {
        List<Outcome<List<CheckResult2>>> outcomes = new CopyOnWriteArrayList<>();
        new DomainCheckTask(app).start(taskId, "player1",
                (context, id, tag, code, data) -> outcomes.add(new Outcome<>(code, data)));
        DfgaPlatformTest.waitUntil("the update check", () -> !outcomes.isEmpty());
        // a check reports once, when it has checked every URL
        long end = System.currentTimeMillis() + 500;
        DfgaPlatformTest.waitUntil("the update check's end", () -> System.currentTimeMillis() > end);
        // After 500 ms more, a second report would be in the list and fail this size check.
        assertEquals(1, outcomes.size());
        return outcomes.get(0);
    }

    /**
     * Holds the code and the payload that a check's listener received, so tests can assert on
     * both.
     */
    private static class Outcome<T> {
        final int code;
        final T result;

        Outcome(int code, T result) {
            this.code = code;
            this.result = result;
        }
    }
}
