/*
 * Runs a chained network diagnosis against one server and delivers one result code on the main
 * thread. startCheck stores ids and callback; runChecks then, on the shared executor, fetches the
 * SDK config, game id and server list, parses the first server's address and starts the chain: DNS
 * lookup of the check URL host, trace route to it, URL check, telnet to the game port, ping
 * checked against a fetched ping config, and trace route to the game server. Each step starts the
 * next from its own return or listener callback, and a failing step stops the chain, posting its
 * own code where one is assigned.
 */
package com.tortatix.dfga.sdk.check.task;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.json.ApiClient;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.net.NetUtils;
import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.net.ValidateUtils;
import com.tortatix.dfga.sdk.net.diagnose.DnsLookup;
import com.tortatix.dfga.sdk.net.diagnose.PingUtil;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.CheckResultBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameServerBean;
import com.tortatix.dfga.sdk.netcheck.bean.PingConfig;
import com.tortatix.dfga.sdk.netcheck.bean.SdkConfig;
import com.tortatix.dfga.sdk.netcheck.tool.TelnetChecker;
import com.tortatix.dfga.sdk.netcheck.tool.TraceRouteRunner;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TelnetListener;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TraceRouteListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class ServerCheckTask extends CheckTask {

    /**
     * Receives the final outcome; reportResult invokes it through the main handler, so it runs on
     * the main thread.
     */
    public interface ResultCallback {
        void onResult(final Context context, final String taskId, final String appKey, final String url, final
                      int checkResultCode, final CheckResult checkResult);
    }

    /**
     * Collects text from both telnet listener methods; its accumulated content decides whether the
     * telnet step passed.
     */
    private StringBuilder telnetLog = new StringBuilder();
    /**
     * Raw ping output, narrowed to the host summary before parsing and then sent as the ping
     * result.
     */
    private String pingOutput;
    /**
     * Set by parseServerAddress from the first server's ipPorts; both stay null when that value is
     * empty or has no colon.
     */
    private String serverIp;
    private String serverPort;
    private ResultCallback callback;
    private SdkConfig sdkConfig;

    private String checkUrl;
    private String serverName;
    /**
     * Outcome of the URL check; it is still false before that step runs, so earlier failures are
     * labelled unavailable in the result info.
     */
    private boolean urlAvailable;

    /**
     * Resolved addresses plus lookup time, in the form "addr1,addr2 (800ms)".
     */
    private StringBuilder dnsLog = new StringBuilder();
    /**
     * Lines from the trace route to the check URL host and to the game server, appended as each
     * line arrives.
     */
    private StringBuilder traceLog = new StringBuilder();
    private StringBuilder gameTraceLog = new StringBuilder();

    public ServerCheckTask(Context context) {
        super(context);
    }

    /**
     * Runs on the executor thread. When any of the three API fetches fails, or the check URL is
     * empty, the method only logs and returns, so no callback fires in those cases.
     */
    private void runChecks() {
        ApiResponse<SdkConfig> sdkConfigResponse = ApiClient.getSdkConfig(context, taskId);

        if (sdkConfigResponse == null || sdkConfigResponse.getData() == null) {
            SdkLogger.error("can't get sdk configuration");
            return;
        }

        sdkConfig = sdkConfigResponse.getData();
        SdkLogger.debug("get sdk config: " + sdkConfig.toString());

        ApiResponse<CheckResultBean> gameConfigResponse = ApiClient.getGameConfig(context, channelId, taskId);

        if (gameConfigResponse == null || gameConfigResponse.getData() == null) {
            SdkLogger.error("get game Id failed.");
            return;
        }

        gameId = gameConfigResponse.getData().getGameId();
        SdkLogger.debug("get game configuration: " + gameConfigResponse.toString());

        SdkLogger.debug("serverName = " + serverName + ", gameId = " + gameId);

        ApiResponse<List<GameServerBean>> serversResponse = ApiClient.getGameServers(context, serverName, gameId, "2");

        if (serversResponse == null || serversResponse.getData() == null) {
            SdkLogger.error("get game server failed");
            return;
        }

        List<GameServerBean> serverList = serversResponse.getData();
        GameServerBean gameServer;
        // An empty server list falls back to a new default bean rather than stopping.
        if (serverList.size() > 0) {
            gameServer = serverList.get(0);
        } else {
            gameServer = new GameServerBean();
        }
        SdkLogger.debug("get game server: " + gameServer.toString());


        // The check URL drives the first steps: its host is resolved and traced, and the whole URL
        // is tested by loginCheck.
        checkUrl = sdkConfigResponse.getData().getCheckUrl();
        if (TextUtils.isEmpty(checkUrl)) {
            SdkLogger.error("get check url failed");
            return;
        }

        // Parsed before the chain starts because the later telnet and ping steps read serverIp and
        // serverPort.
        parseServerAddress(gameServer);

        SdkLogger.debug("step1: domain check...");
        checkDomain(checkUrl);

    }

    /**
     * Builds the CheckResult from the logs gathered so far and posts the callback to the main
     * thread; with no network it returns without calling back. Codes used in this class: 9000000
     * full pass, 9000001 DNS failure, 9000004 URL check failure, 9000006 telnet, ping config or
     * address-type failure, 9000007 ping over limits, 9000008 invalid port.
     */
    private void reportResult(int checkResultCode) {
        // check if network available
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }

        final CheckResult result = new CheckResult();

        String label = sdkConfig != null ? sdkConfig.getName() : "";
        result.setResultInfo(NetUtils2.nonNullString(label + (urlAvailable ? "可用" : "不可用")));
        result.setDnsLog(NetUtils2.toTrimmedString(dnsLog));
        result.setTraceLog(NetUtils2.toTrimmedString(traceLog));
        result.setPingResult(NetUtils2.nonNullString(pingOutput));
        result.setTelnetLog(NetUtils2.toTrimmedString(telnetLog));
        result.setGameTraceLog(NetUtils2.toTrimmedString(gameTraceLog));

        final int code = checkResultCode;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(context, taskId, appKey, checkUrl, code, result);
            }
        });
    }

    private void parseServerAddress(GameServerBean server) {
        String ipPorts = server.getIpPorts();
        SdkLogger.debug("ipPorts = " + ipPorts);
        if (TextUtils.isEmpty(ipPorts)) {
            SdkLogger.error("ipPorts is null!!!");
            return;
        }

        if (ipPorts.contains(",")) {
            String[] addrs = ipPorts.split(",");
            ipPorts = addrs[0];
        }

        if (ipPorts.contains(":")) {
            // Whitespace is stripped only when a colon is present, such as a space left after the
            // comma split.
            ipPorts = ipPorts.replaceAll("\\s+", "");
            serverPort = ipPorts.substring(ipPorts.lastIndexOf(":") + 1);
            serverIp = ipPorts.substring(0, ipPorts.lastIndexOf(":")).replace("[", "").replace("]", "");
        }

    }

    /**
     * Reduces the check URL to its host before the DNS step; with no network or an unparsable host
     * it returns without reporting.
     */
    private void checkDomain(String domain) {
        if (TextUtils.isEmpty(domain) || !NetUtils.isNetworkAvailable(context)) {
            return;
        }
        String domainHost = NetUtils2.getHost(domain);
        if (!TextUtils.isEmpty(domainHost)) {
            checkSdkDns(domainHost);
        } else {
            SdkLogger.debugTagged("DFGA_ServerCheck", "can't parse url host");
        }
    }

    // 路由信息查询
    private void traceRoute(String domain, TraceRouteListener listener) {
        // With an empty domain or no network the listener is never called, so the chain ends here
        // without a result.
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        SdkLogger.debugTagged("DFGA_ServerCheck", "traceRoute domain: " + domain);
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }

        TraceRouteRunner traceRouter = new TraceRouteRunner();
        traceRouter.run(domain, listener);
    }

    // 检查游戏服路由
    private void checkGameRoute(String serverIp, PingConfig pingData) {
        // Stays false unless the ping statistics parse to exactly three values, so unparsable
        // output counts as a failed ping.
        boolean pingResult = false;
        // 检查游戏服路由
        if (NetUtils2.isIpv4(serverIp)) {
            // Ping count comes from the config; ttl 0 leaves out -t and 100 becomes the -w
            // deadline, so this call blocks until ping ends.
            pingOutput = PingUtil.ping(serverIp, pingData.getPingCount(), 0, 100);
        } else if (NetUtils2.isIpv6(serverIp)) {
            pingOutput = PingUtil.pingIpv6(serverIp, pingData.getPingCount(), 0, 100);
        } else {
            reportResult(9000006);
            return;
        }

        pingOutput = NetUtils2.extractHostSummary(pingOutput);

        int packageLoss = NetUtils2.parsePackageLoss(pingOutput);

        double min, avg, max;
        double[] pingResults = NetUtils2.parsePingStats(pingOutput);
        // The values are read as min, avg and max; only avg, max and the loss rate are tested.
        if (pingResults != null && pingResults.length == 3) {
            min = pingResults[0];
            avg = pingResults[1];
            max = pingResults[2];
            pingResult = isPingAcceptable(pingData, packageLoss, avg, max);
            SdkLogger.error("" + pingResult);
        }

        if (pingResult) {
            SdkLogger.debug("step 7: trace route game server...");
            // The pass code is sent only from onFinish, after every trace line has been appended
            // to gameTraceLog.
            traceRoute(serverIp, new TraceRouteListener() {
                @Override
                public void onFinish() {
                    SdkLogger.error("step 7: finish");
                    reportResult(9000000);
                }

                @Override
                public void onLine(String result) {
                    SdkLogger.error(result);
                    gameTraceLog.append(result);
                }
            });
        } else {
            reportResult(9000007);
        }
    }

    // telnet服务器
    private void telnetServer(String ip, String port) {
        // A bad port ends the chain with 9000008 before any connection attempt.
        if (!ValidateUtils.isValidPort(port)) {
            reportResult(9000008);
            return;
        }

        TelnetChecker telnetClient = TelnetChecker.getInstance();
        InetAddress addr = null;

        // An unresolved host is only logged, so the checker then receives a null address.
        try {
            addr = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            SdkLogger.error(e.getMessage());
        }

        telnetClient.check(addr, port, new TelnetListener() {

            @Override
            public void onResult(String str) {
                telnetLog.append(str);
                SdkLogger.error(str);

                // Tests the whole telnet log, including earlier onError text: it passes only if
                // the trimmed log is non-empty, not just a timeout, and holds no DNS failure
                // message; a pass moves to the ping step, anything else reports 9000006.
                if (!TextUtils.isEmpty(NetUtils2.toTrimmedString(telnetLog))
                    && !NetUtils2.isTimeoutOnly(NetUtils2.toTrimmedString(telnetLog))
                    && !telnetLog.toString().contains("DNS解析失败,主机地址不可达")) {
                    SdkLogger.error("step 6: ping game server...");
                    pingGameServer();
                } else {
                    SdkLogger.debug("telnet game server: fail");
                    reportResult(9000006);
                }
            }

            // Only records the message and does not report; onResult decides the outcome.
            @Override
            public void onError(String message) {
                SdkLogger.error(message);
                telnetLog.append(message);
            }
        });
    }

    /**
     * All three bounds are inclusive and all must hold. With no config the limits are loss 20, avg
     * 150, max 200, so loss 10, avg 120, max 210 fails on max alone.
     */
    private boolean isPingAcceptable(PingConfig pingData, int packageLoss, double avg, double max) {
        final int PACKAGE_LOSS = null != pingData ? pingData.getMaxLoss() : 20;
        final int AVG = null != pingData ? pingData.getMaxAvg() : 150;
        final int MAX = null != pingData ? pingData.getMaxTime() : 200;

        SdkLogger.debug("check ping result: " + "PACKAGE_LOSS：" + PACKAGE_LOSS + "\t" + "AVG：" + AVG + "\t" + "MAX" +
                MAX);
        SdkLogger.debug("check ping result: " + "packageLoss：" + packageLoss + "\t" + "avg：" + avg + "\t" + "max" + max);

        return packageLoss <= PACKAGE_LOSS && avg <= AVG && max <= MAX;
    }

    /**
     * Fetches the ping limits for the game id; with no network the fetch is skipped and the
     * missing config reports 9000006.
     */
    private void pingGameServer() {
        ApiResponse<PingConfig> result = null;
        if (NetUtils.isNetworkAvailable(context)) {
            result = ApiClient.getPingConfig(context, gameId);
        }

        if (result == null || result.getData() == null) {
            reportResult(9000006);
            return;
        }

        SdkLogger.debug("GamePingTask: " + result.toString());

        SdkLogger.debug("server ip = " + serverIp);

        // The config is non-null here, so isPingAcceptable uses its limits rather than the
        // defaults.
        checkGameRoute(serverIp, result.getData());
    }

    // sdk dns检查
    private void checkSdkDns(String domain) {
        // Resolves the host, records addresses and time in dnsLog, then traces the route; the
        // trace's onFinish runs the URL check and, on success, the telnet step.
        SdkLogger.debug("parse domain: " + domain);

        StringBuilder dns = new StringBuilder();

        Map<String, Object> dnsResult = DnsLookup.resolveHost(domain);
        String useTime = (String) dnsResult.get("useTime");
        final InetAddress[] remoteInets = (InetAddress[]) dnsResult.get("remoteInet");

        // 解析dns
        if (remoteInets == null) {
            // A failed lookup yields a null array and reports 9000001.
            SdkLogger.error("step 1 failed");
            reportResult(9000001);
            return;
        }

        String useTimeString;
        // Above one second the time is shown in whole seconds by integer division: "2350" becomes
        // " (2s)", while "800" stays " (800ms)" and "1000" stays " (1000ms)".
        if (Integer.parseInt(useTime) > 1000) {
            useTimeString = " (" + Integer.parseInt(useTime) / 1000 + "s)";
        } else {
            useTimeString = " (" + useTime + "ms)";
        }
        // Each address gets a trailing comma and the last one is cut below; getAllByName returns
        // at least one address or throws, so the length never drops below zero.
        for (InetAddress inet : remoteInets) {
            dns.append(inet.getHostAddress()).append(",");
        }
        // 去掉末尾的逗号
        dns.setLength(dns.length() - 1);
        SdkLogger.debug("sdk dns check: " + (dns.toString().split(",").length > 0 ? dns.toString().split(",")[0] :
                null));

        dnsLog.append(dns).append(useTimeString);

        SdkLogger.debug(dnsLog.toString());

        // 需要继续检测
        // 检查sdk路由
        SdkLogger.debug("step 3: trace route sdk server...");
        traceRoute(domain, new TraceRouteListener() {

            @Override
            public void onFinish() {
                SdkLogger.debug("step 4: login check...");
                // Stored on the task so reportResult can label the result as available or not.
                urlAvailable = loginCheck(context, checkUrl);
                SdkLogger.debug("check url: " + (urlAvailable ? "success" : "failed"));
                if (urlAvailable) {
                    SdkLogger.debug("step 5: telnet server port...");
                    telnetServer(serverIp, serverPort);
                } else {
                    SdkLogger.error("step 4 failed: server" + " [" + checkUrl + "] " + "is disable!");
                    reportResult(9000004);
                }
            }

            @Override
            public void onLine(String result) {
                SdkLogger.error(result);
                traceLog.append(result);
            }
        });


    }

    /**
     * Returns false without network; otherwise the result of ApiClient.checkUrl on the full URL.
     */
    private static boolean loginCheck(Context context, String url) {
        if (NetUtils.isNetworkAvailable(context)) {
            boolean loginEnable = ApiClient.checkUrl(context, url);
            SdkLogger.debug("check url [" + url + "] passed");
            return loginEnable;
        } else {
            return false;
        }
    }

    /**
     * Stores the callback and ids, turns the numeric id into taskId, looks up the channel id saved
     * for that id, then runs runChecks on the shared pool so network and process calls stay off
     * the caller's thread.
     */
    public void startCheck(int id, String name, String key, ResultCallback callback) {
        SdkLogger.debug("check login server:" + name);
        this.callback = callback;
        taskId = String.valueOf(id);
        serverName = name;
        appKey = key;
        channelId = String.valueOf(SdkPreferences.getTaskAppId(context, id));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runChecks();
            }
        });
    }
}
