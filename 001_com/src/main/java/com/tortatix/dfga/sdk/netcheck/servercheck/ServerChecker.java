/*
 * Runs a chained network diagnosis for one game server on a background thread, then hands a result
 * code and the collected logs to a listener on the main thread. startCheck stores the task
 * identifiers and submits runChecks. runChecks fetches the SDK config, the game id and the server
 * list, then resolves the login URL's host and traces the route to it. After that it checks the
 * login URL, probes the game server port, pings the server against configured limits and finally
 * traces the route to it. Each step starts the next from its success path or callback, each
 * failure path calls reportResult with its own code, and instance fields carry the config, address
 * and log text between steps.
 */
package com.tortatix.dfga.sdk.netcheck.servercheck;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.json.ApiClient;
import com.tortatix.dfga.sdk.net.NetUtils;
import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.net.ValidateUtils;
import com.tortatix.dfga.sdk.netcheck.tool.TelnetChecker;
import com.tortatix.dfga.sdk.netcheck.tool.TraceRouteRunner;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TelnetListener;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TraceRouteListener;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.CheckResultBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameServerBean;
import com.tortatix.dfga.sdk.netcheck.bean.PingConfig;
import com.tortatix.dfga.sdk.netcheck.bean.SdkConfig;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.net.diagnose.DnsLookup;
import com.tortatix.dfga.sdk.net.diagnose.PingUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class ServerChecker extends BaseChecker{

    /**
     * Set by runChecks; its name prefixes the reported result text, and its check URL drives the
     * DNS and login steps.
     */
    private SdkConfig sdkConfig;
    private String checkUrl;
    /**
     * serverIp and serverPort are set only by parseServerAddress and keep their previous values if
     * the server entry has no colon.
     */
    private String serverIp;
    private String serverName;
    private String serverPort;
    /**
     * Summary of the ping output, reported as it is, and null until pingCheck runs.
     */
    private String pingResult;
    /**
     * False until the login URL check succeeds; reportResult turns it into the available or
     * unavailable suffix of the result text.
     */
    private boolean loginCheckPassed;

    /**
     * The log builders are never reset, so calling startCheck again on the same instance appends
     * to the previous run's text.
     */
    private StringBuilder telnetLog = new StringBuilder();
    private StringBuilder dnsLog = new StringBuilder();
    private StringBuilder traceLog = new StringBuilder();
    private StringBuilder gameTraceLog = new StringBuilder();

    private CheckResultListener resultListener;

    public ServerChecker(Context context){
        super(context);
    }

    /**
     * Stores the identifiers that the later steps read and returns at once; the checks run on the
     * shared pool, and the listener is called later through reportResult.
     */
    public void startCheck(int taskId, String serverName, String gameCode, CheckResultListener listener) {
        SdkLogger.debug("check login server:" + serverName);
        this.resultListener = listener;
        this.configKey = String.valueOf(taskId);
        this.serverName = serverName;
        this.gameCode = gameCode;
        // The stored app id for this task becomes channelId, which runChecks sends together with
        // configKey to fetch the game id.
        this.channelId = String.valueOf(SdkPreferences.getTaskAppId(appContext,taskId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runChecks();
            }
        });
    }

    /**
     * Each fetch below ends the check with only a log line if its response or data is null, so the
     * listener is not called in those cases.
     */
    private void runChecks() {
        ApiResponse<SdkConfig> rsp = ApiClient.getSdkConfig(appContext,configKey);
        if (rsp == null || rsp.getData() == null) {
            SdkLogger.error("can't get sdk configuration");
            return;
        } else {
            sdkConfig = rsp.getData();
            SdkLogger.debug("get sdk config: " + sdkConfig.toString());
        }

        // 1、获取game的ID。这里sdkApp_id==configKey
        ApiResponse<CheckResultBean> apiResponse = ApiClient.getGameConfig(appContext,channelId, configKey);
        if (apiResponse == null || apiResponse.getData() == null){
            SdkLogger.error("get game Id failed.");
            return;
        } else {
            // gameId is used later both for the server list request and for the ping limits
            // request.
            gameId = apiResponse.getData().getGameId();
            SdkLogger.debug("get game configuration: " + apiResponse.toString());
            SdkLogger.debug("serverName = " + serverName + ", gameId = " + gameId);
        }

        // 2、获取game server详细信息
        ApiResponse<List<GameServerBean>> serverResponse = ApiClient.getGameServers(appContext,serverName, gameId, "2");
        if (serverResponse == null || serverResponse.getData() == null) {
            SdkLogger.error("get game server failed");
            return;
        }
        // Only the first returned server is used; an empty list falls back to a new bean so the
        // later steps still run.
        GameServerBean gameServerBean = null;
        if (serverResponse.getData().size() > 0){
            gameServerBean = serverResponse.getData().get(0);
        } else {
            gameServerBean = new GameServerBean();
        }
        SdkLogger.debug("get game server: " + gameServerBean.toString());

        // 2.1、获取SDK登陆接口地址
        checkUrl = rsp.getData().getCheckUrl();

        // checkUrl comes from the same config response stored in sdkConfig; without it the check
        // stops before the server address is parsed.
        if (TextUtils.isEmpty(checkUrl)) {
            SdkLogger.error("get check url failed");
            return;
        }

        parseServerAddress(gameServerBean);


        SdkLogger.debug("step1: domain check...");
        checkDomain(checkUrl);

    }

    /**
     * Returns false without any request when the network is down; otherwise it returns ApiClient's
     * verdict on the URL.
     */
    private static boolean checkUrlPassed(Context context,String url){
        boolean checkPassed = false;
        if (NetUtils.isNetworkAvailable(context)){
            checkPassed = ApiClient.checkUrl(context,url);
            SdkLogger.debug("check url ["+url+"] passed");
        }
        return checkPassed;
    }

    /**
     * 解析域名
     * @param urlString
     */
    private void checkDomain(String urlString) {
        // An empty URL, no network or a host that can't be extracted all end the chain with no
        // result reported.
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        if (!NetUtils.isNetworkAvailable(appContext)){
            return;
        }

        String hostname = NetUtils2.getHost(urlString);
        if (!TextUtils.isEmpty(hostname)){
            parseDomain(hostname);
        } else {
            SdkLogger.errorTagged("DFGA_ServerCheck", "can't parse url host");
        }
    }

    /**
     * 解析域名
     * @param hostname
     */

    private void parseDomain(final String  hostname) {
        SdkLogger.debug("parse domain: " + hostname);
        final StringBuilder inets = new StringBuilder();
        // A null remoteInet in the returned map is treated as a DNS failure and reported as code
        // 9000001.
        Map<String, Object> remoteObj = DnsLookup.resolveHost(hostname);
        String useTime = (String) remoteObj.get("useTime");
        InetAddress[] remoteInet = (InetAddress[]) remoteObj.get("remoteInet");
        if (remoteInet == null) {
            SdkLogger.error("step 1 failed");
            reportResult(9000001);
        } else {
            // Durations over 1000 ms are shown in whole seconds by integer division, so 2500
            // becomes " (2s)" and 850 becomes " (850ms)".
            if (Integer.parseInt(useTime) > 1000) {
                useTime = " ("+Integer.parseInt(useTime) / 1000 + "s)";
            } else {
                useTime = " ("+useTime + "ms)";
            }
            for (InetAddress inetAddress : remoteInet) {
                inets.append(inetAddress.getHostAddress()).append(",");
            }
            // Drops the trailing comma left by the join loop.
            inets.setLength(inets.length() - 1);
            // Index 0 is the first resolved address.
            String sdkIp = inets.toString().split(",").length > 0 ? inets.toString().split(",")[0] : null;
            SdkLogger.debug("sdk dns check: " + sdkIp);
            // The DNS log holds every resolved address followed by the time suffix; for example,
            // two addresses and 850 give "a,b (850ms)".
            dnsLog.append(inets).append(useTime);
            SdkLogger.debug(dnsLog.toString());

            // 3、trace route SDK
            SdkLogger.debug("step 3: trace route sdk server...");
            // The login check and the rest of the chain run only from onFinish, so if traceRoute
            // returns early the chain stops there.
            traceRoute(hostname, new TraceRouteListener() {
                @Override
                public void onLine(String line) {
                    SdkLogger.error(line);
                    traceLog.append(line);
                }

                @Override
                public void onFinish() {
                    //4、check url
                    SdkLogger.debug("step 4: login check...");
                    loginCheckPassed = checkUrlPassed(appContext,checkUrl);
                    SdkLogger.debug("check url: " + (loginCheckPassed ? "success" : "failed"));
                    // Only a reachable login URL leads on to the port probe; otherwise code
                    // 9000004 is reported with the DNS and trace logs gathered so far.
                    if (loginCheckPassed) {
                        SdkLogger.debug("step 5: telnet server port...");
                        //5、telnet server port
                        telnetServer(serverIp,serverPort);
                    } else {
                        SdkLogger.error("step 4 failed: server [" + checkUrl + "] is disable!");
                        reportResult(9000004);
                    }
                }
            });
        }

    }

    /**
     * Splits the first host:port pair of the server entry into serverIp and serverPort, after
     * removing all whitespace.
     */
    private void parseServerAddress(GameServerBean gameServerBean) {
        String ipPorts = gameServerBean.getIpPorts();
        SdkLogger.debug("ipPorts = " + ipPorts);
        if (TextUtils.isEmpty(ipPorts)) {
            SdkLogger.error("ipPorts is null!!!");
            return;
        }
        // 这里可能存在两个address:port字段
        // 172.26.205.23:8119,172.26.205.255:8220
        if (ipPorts.contains(",")) {
            String[] ports = ipPorts.split(",");
            // Only the first pair is kept; for example, "host:8119,other:8220" becomes
            // "host:8119".
            ipPorts = ports[0];
        }

        // 172.26.205.23:8119
        // [2001:db8::30]:6969
        if (ipPorts.contains(":")) {
            ipPorts = ipPorts.replaceAll("\\s+", "");
            // Splitting at the last colon keeps the colons of a bracketed IPv6 literal in the host
            // part, and the brackets are removed just below; "host:8119" gives port "8119" and
            // host "host".
            serverPort = ipPorts.substring(ipPorts.lastIndexOf(":") + 1);
            serverIp = ipPorts.substring(0, ipPorts.lastIndexOf(":"));
            serverIp = serverIp.replace("[", "");
            serverIp = serverIp.replace("]", "");
        }
    }

    /**
     * 跟踪路由
     * @param urlString 这里可以是URL，也可以是IP地址
     */
    private void traceRoute(String urlString, TraceRouteListener listener) {
        // An empty target or no network returns without calling the listener, so no later step
        // runs and nothing is reported.
        if (TextUtils.isEmpty(urlString))
            return;
        SdkLogger.debugTagged("DFGA_ServerCheck", "traceRoute domain: " + urlString);

        if (NetUtils.isNetworkAvailable(appContext)){
            TraceRouteRunner traceRouteRunner = new TraceRouteRunner();
            traceRouteRunner.run(urlString, listener);
        }
    }

    /**
     * Probes the game server port; a port that fails ValidateUtils.isValidPort reports 9000008
     * without any probe.
     */
    private void telnetServer(String ip, String strPort) {
        if (ValidateUtils.isValidPort(strPort)){
            TelnetChecker checker = TelnetChecker.getInstance();
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                SdkLogger.error(e.getMessage());
            }
            // onError only appends to telnetLog, so its text becomes part of the log that onResult
            // judges.
            checker.check(inetAddress, strPort, new TelnetListener() {
                @Override
                public void onResult(String line) {
                    telnetLog.append(line);
                    SdkLogger.error(line);
                    boolean is_telnet_succ = false;
                    // The probe passes only if the accumulated log is non-empty, is not just a
                    // timeout and lacks the DNS-failure message; a pass moves on to the ping step,
                    // and anything else reports 9000006.
                    if (!TextUtils.isEmpty(NetUtils2.toTrimmedString(telnetLog))){
                        if (!NetUtils2.isTimeoutOnly(NetUtils2.toTrimmedString(telnetLog)) && !telnetLog.toString().contains("DNS解析失败,主机地址不可达")){
                            is_telnet_succ = true;
                        }
                    }
                    if (!is_telnet_succ) {
                        SdkLogger.debug("telnet game server: fail");
                        reportResult(9000006);
                    } else {
                        SdkLogger.error("step 6: ping game server...");
                        pingGameServer();
                    }
                }

                @Override
                public void onError(String error) {
                    SdkLogger.error(error);
                    telnetLog.append(error);
                }
            });
        } else {
            reportResult(9000008);
        }
    }

    /**
     * ping 游戏服务器，走的游戏服务器地址
     */
    private void pingGameServer() {
        // The ping limits are fetched per gameId; no network or no data reports 9000006, the same
        // code as a failed port probe.
        ApiResponse<PingConfig> apiResponse = null;
        if (NetUtils.isNetworkAvailable(appContext)){
            apiResponse = ApiClient.getPingConfig(appContext,gameId);
        }

        if (apiResponse == null || apiResponse.getData() == null) {
            reportResult(9000006);
            return;
        } else {
            SdkLogger.debug("GamePingTask: " + apiResponse.toString());
            // 服务器IP
            SdkLogger.debug("server ip = " + serverIp);
            pingCheck(serverIp,apiResponse.getData());
        }
    }

    private void pingCheck(String ipAddress ,PingConfig config) {
        boolean pingPassed = false;
        // serverIp must be a literal IPv4 or IPv6 address, and anything else reports 9000006
        // without pinging.
        if (NetUtils2.isIpv4(ipAddress)){
            // 服务器的IP地址,ping次数,ttl,ping包大小
            pingResult = PingUtil.ping(ipAddress, config.getPingCount(), 0, 100);
        } else if (NetUtils2.isIpv6(ipAddress)){
            pingResult = PingUtil.pingIpv6(ipAddress, config.getPingCount(), 0, 100);
        }else {
            reportResult(9000006);
            return;
        }

        // The raw output is reduced to its summary before loss and statistics are parsed from it,
        // and that summary is what gets reported.
        pingResult = NetUtils2.extractHostSummary(pingResult);
        int packageLoss = NetUtils2.parsePackageLoss(pingResult);
        double[] stats = NetUtils2.parsePingStats(pingResult);
        // Stats are read as min, avg, max. Any other shape leaves pingPassed false and reports 9000007.
        if (stats != null && stats.length == 3){
            double min = stats[0];
            double avg = stats[1];
            double max = stats[2];
            pingPassed = checkPingResult(config, packageLoss, avg, max);
            SdkLogger.error(""+pingPassed);
        }
        // A pass traces the route to the game server and reports 9000000 once that finishes;
        // exceeded limits or unreadable statistics report 9000007.
        if (pingPassed) {
            // 7、trace route game server
            SdkLogger.debug("step 7: trace route game server...");
            traceRoute(ipAddress, new TraceRouteListener() {
                @Override
                public void onLine(String line) {
                    SdkLogger.error(line);
                    gameTraceLog.append(line);
                }

                @Override
                public void onFinish() {
                    SdkLogger.error("step 7: finish");
                    reportResult(9000000);
                }
            });
        } else {
            reportResult(9000007);
        }
    }

    /**
     * 上报监测结果
     *
     * @param resultCode
     */
    private void reportResult(final int resultCode) {
        // With no network nothing is posted, so the listener is not called.
        if (!NetUtils.isNetworkAvailable(appContext)) {
            return;
        }
        final CheckResult result = new CheckResult();
        String resultPrefix = "";
        if (sdkConfig != null) {
            resultPrefix = sdkConfig.getName();
        }
        // The SDK config name, or an empty prefix if the config never loaded, is followed by the
        // available or unavailable text chosen from loginCheckPassed.
        result.setResultInfo(NetUtils2.nonNullString(resultPrefix + (loginCheckPassed ? "可用" : "不可用")));
        result.setDnsLog(NetUtils2.toTrimmedString(dnsLog));
        result.setTraceLog(NetUtils2.toTrimmedString(traceLog));
        result.setPingResult(NetUtils2.nonNullString(pingResult));
        result.setTelnetLog(NetUtils2.toTrimmedString(telnetLog));
        result.setGameTraceLog(NetUtils2.toTrimmedString(gameTraceLog));
        // Posting through mainHandler runs the listener on the main thread, whichever thread
        // reached the end of the chain.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResult(appContext, configKey,gameCode, checkUrl, resultCode, result);
            }
        });
    }

    /**
     * 判断游戏服务器能否正常游戏
     *
     * @param pingConfig
     * @return
     */
    private boolean checkPingResult(PingConfig pingConfig, int packageLoss, double avg, double max) {
        // 默认：数据包丢失的比例不超过 20%,并且平均延时不超过 150 ms,并且最大延时不超过 200ms,认为可以游戏
        int PACKAGE_LOSS = 20;
        // A non-null pingConfig replaces all three defaults; pingCheck always passes one, since
        // pingGameServer stops on null data.
        int AVG = 150;
        int MAX = 200;
        if (pingConfig != null) {
            PACKAGE_LOSS = pingConfig.getMaxLoss();
            AVG = pingConfig.getMaxAvg();
            MAX = pingConfig.getMaxTime();
        }
        SdkLogger.debug("check ping result: PACKAGE_LOSS："+PACKAGE_LOSS+"\tAVG："+AVG+"\tMAX"+MAX);
        SdkLogger.debug("check ping result: packageLoss："+packageLoss+"\tavg："+avg+"\tmax"+max);
        // All bounds are inclusive: with the defaults, loss 20, avg 150 and max 200 pass, while
        // max 201 fails even with no loss.
        return packageLoss <= PACKAGE_LOSS && avg <= AVG && max <= MAX;
    }

    /**
     * Receives one of these codes: 9000000 when all steps passed, 9000001 for a DNS failure,
     * 9000004 for an unreachable login URL, 9000006 for a failed port probe, missing ping config
     * or unusable address, 9000007 for ping over limits or unreadable stats, and 9000008 for an
     * invalid port.
     */
    public interface CheckResultListener {
        /**
         *
         * @param appContext
         * @param appKey app在管理端的key：等于game_app_id
         * @param gameCode game code
         * @param domain sdk登陆地址
         * @param resultCode 结果码【不可达之类】
         * @param result 一些详细记录信息
         */
        void onResult(Context appContext, String appKey,String gameCode, String domain, int resultCode, CheckResult result);
    }

}
