/*
 * Runs a chained network diagnosis against an SDK check URL and a game server, then reports one
 * numeric code with the collected logs through a ResultCallback. startCheck stores the task inputs
 * and hands runCheckFlow to the executor. runCheckFlow fetches SDK, game and server configuration
 * and starts the chain: resolveDomain, a trace route to the check host, the URL login check,
 * telnetPort, pingGameServer, pingServer and a trace route to the game server. Each step starts
 * the next from its success path or listener callback. A failing step usually calls reportCode
 * with its own code and stops the chain. The StringBuilder fields and the parsed server address
 * are state shared by all steps, and reportCode reads them when it builds the result.
 */
package com.tortatix.dfga.sdk.check.dns;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.net.NetUtils;
import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.net.ValidateUtils;
import com.tortatix.dfga.sdk.json.ApiClient;
import com.tortatix.dfga.sdk.netcheck.servercheck.BaseChecker;
import com.tortatix.dfga.sdk.netcheck.tool.TelnetChecker;
import com.tortatix.dfga.sdk.netcheck.tool.TraceRouteRunner;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TelnetListener;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TraceRouteListener;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.CheckResultBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameServerBean;
import com.tortatix.dfga.sdk.netcheck.bean.PingConfig;
import com.tortatix.dfga.sdk.netcheck.bean.SdkConfig;
import com.tortatix.dfga.sdk.net.diagnose.DnsLookup;
import com.tortatix.dfga.sdk.net.diagnose.PingUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class ServerChecker extends BaseChecker {
	/**
	 * Set by runCheckFlow; reportCode reads its name and uses an empty name while it is still
	 * null.
	 */
	private SdkConfig sdkConfig;
	/**
	 * Result of the login check; it stays false until that check passes and selects the available
	 * or unavailable text in reportCode.
	 */
	private boolean loginOk;
	/**
	 * The log buffers are only ever appended to and never cleared, so a reused instance carries
	 * output from earlier runs into later reports.
	 */
	private StringBuilder telnetOutput =new StringBuilder();
	private StringBuilder dnsOutput =new StringBuilder();
	private StringBuilder traceOutput =new StringBuilder();
	private StringBuilder gameTraceOutput =new StringBuilder();
	/**
	 * Holds the summary produced by extractHostSummary, not the raw ping output.
	 */
	private String pingOutput;
	private ResultCallback resultCallback;
	private String checkUrl ;
	private String serverName;
	/**
	 * serverPort and serverIp are set only by parseIpPorts when the first entry contains a colon;
	 * otherwise they keep their earlier values, which are null on a fresh instance.
	 */
	private String serverPort;
	private String serverIp;

	public ServerChecker(Context context) {
		super(context);
	}
	
	/**
	 * Runs on the executor thread. Each failed configuration fetch here only logs and returns, so
	 * the callback is never invoked for these failures.
	 */
	private void runCheckFlow() {
		//获取sdk配置信息
		ApiResponse<SdkConfig> resSdkConfig = ApiClient.getSdkConfig(appContext,configKey);
		if(resSdkConfig == null || resSdkConfig.getData() == null){
			SdkLogger.error("can't get sdk configuration");
			return;
		}
		this.sdkConfig = resSdkConfig.getData();
		SdkLogger.debug("get sdk config: " + this.sdkConfig.toString());
		
		//获取游戏配置信息
		ApiResponse<CheckResultBean> resConfigs = ApiClient.getGameConfig(appContext,this.channelId,configKey);
		if(resConfigs == null || resConfigs.getData() == null){
			SdkLogger.error("get game Id failed.");
			return;
		}
		this.gameId = resConfigs.getData().getGameId();
		SdkLogger.debug("get game configuration: " + resConfigs.toString());
		
		//获取游戏服务器信息
		SdkLogger.debug("serverName = " + this.serverName + ", gameId = " + this.gameId);
		ApiResponse<List<GameServerBean>> resServers = ApiClient.getGameServers(appContext,this.serverName,this.gameId,"2");
		if(resServers == null || resServers.getData() == null){
			SdkLogger.error("get game server failed");
			return;
		}
		GameServerBean tmpGameServer;
		List<GameServerBean> resGameServers=resServers.getData();
		
		// Only the first server is checked. An empty list gives a blank bean whose missing ipPorts
		// leaves serverIp and serverPort unset.
		if(resGameServers.size() > 0){
			tmpGameServer = resGameServers.get(0);
		}else{
			tmpGameServer = new GameServerBean();
		}
		SdkLogger.debug("get game server: " + tmpGameServer.toString());
		
		//开始检查
		this.checkUrl = resSdkConfig.getData().getCheckUrl();
		if(TextUtils.isEmpty(this.checkUrl)){
			SdkLogger.error("get check url failed");
			return;
		}
		
		parseIpPorts(tmpGameServer);
		
		SdkLogger.debug("step1: domain check...");
		checkDomain(this.checkUrl);
	}
	
	/**
	 * Ends a run. Without a network it returns before building anything, so no callback fires.
	 * Otherwise it copies the trimmed buffers into a CheckResult and posts the callback to
	 * mainHandler, so onResult runs on that handler's thread rather than on the worker or listener
	 * thread.
	 */
	private void reportCode(final int code){
		if(NetUtils.isNetworkAvailable(appContext)== false)return;
		final CheckResult result = new CheckResult();
		String sdkName = sdkConfig != null ? sdkConfig.getName() : "";
		result.setResultInfo(NetUtils2.nonNullString(sdkName+(loginOk?"可用":"不可用")));
		result.setDnsLog(NetUtils2.toTrimmedString(dnsOutput));
		result.setTraceLog(NetUtils2.toTrimmedString(traceOutput));
		result.setPingResult(NetUtils2.nonNullString(pingOutput));
		result.setTelnetLog(NetUtils2.toTrimmedString(telnetOutput));
		result.setGameTraceLog(NetUtils2.toTrimmedString(gameTraceOutput));
		mainHandler.post(new Runnable() {
			public void run() {
				resultCallback.onResult(appContext, configKey, gameCode, checkUrl, code, result);
			}
		});
	}
	
	private void parseIpPorts(GameServerBean server){
		String ipPorts = server.getIpPorts();
		SdkLogger.debug("ipPorts = " + ipPorts);
		if(TextUtils.isEmpty(ipPorts)){
			SdkLogger.error("ipPorts is null!!!");
			return;
		}
		if(ipPorts.contains(",")){
			ipPorts = ipPorts.split(",")[0];
		}
		// format: ip:port
		if(ipPorts.contains(":")){
			ipPorts = ipPorts.replaceAll("\\s+", "");
			this.serverPort = ipPorts.substring(ipPorts.lastIndexOf(":")+1);
			this.serverIp = ipPorts.substring(0, ipPorts.lastIndexOf(":")).replace("[", "").replace("]", "");
		}
	}
	
	/**
	 * step 1: dns check
	 * @param url
	 */
	private void checkDomain(String url){
		// An empty url, no network or a host that cannot be parsed returns without reporting.
		if(TextUtils.isEmpty(url)) return;
		if(NetUtils.isNetworkAvailable(appContext) == false)return;
		String domain = NetUtils2.getHost(url);
		if(!TextUtils.isEmpty(domain)){
			resolveDomain(domain);
		}else{
			SdkLogger.debugTagged("DFGA_ServerCheck", "can't parse url host");
			return;
		}
	}
	
	/**
	 * step 5: telnet check
	 * @param ip
	 * @param serverPort
	 */
	private void telnetPort(String ip,String serverPort){
		// An empty or invalid port reports 9000008 without connecting.
		if(TextUtils.isEmpty(serverPort))
		{
			reportCode(9000008);
			return;
		}
		
		if(ValidateUtils.isValidPort(serverPort))
		{
			TelnetChecker tester = TelnetChecker.getInstance();
			InetAddress inetAddress = null;
			try {
				// If the lookup fails, inetAddress stays null and is still passed to check.
				inetAddress = InetAddress.getByName(ip);
			} catch (UnknownHostException e) {
				SdkLogger.error(e.getMessage());
			}
			tester.check(inetAddress, serverPort, new TelnetListener() {
				public void onResult(String output) {
					telnetOutput.append(output);
					SdkLogger.error(output);
					// Goes on to ping only if the accumulated telnet output is non-blank, has at
					// least one comma-separated part without "timeout", and lacks the DNS-failure
					// text; otherwise it reports 9000006.
					if(!(TextUtils.isEmpty(NetUtils2.toTrimmedString(telnetOutput)) || (NetUtils2.isTimeoutOnly(NetUtils2.toTrimmedString(telnetOutput)) || telnetOutput.toString().contains("DNS解析失败,主机地址不可达")))){
						SdkLogger.error("step 6: ping game server...");
						pingGameServer();		
					}else{
						SdkLogger.debug("telnet game server: fail");
						reportCode(9000006);
					}
				}
				// Only records the message; it neither reports nor continues the chain.
				public void onError(String error) {
					SdkLogger.error(error);
					telnetOutput.append(error);

				}
			});
		}
		else
		{
			reportCode(9000008);
		}
	}
	
	/**
	 * step 3 <br>
	 * step 7 <br>
	 * @param domain
	 */
	private void traceRoute(String domain,final TraceRouteListener callback){
		// With an empty target or no network, nothing runs and the listener is never called, so
		// the run ends without a report.
		if(!TextUtils.isEmpty(domain)){
			SdkLogger.debugTagged("DFGA_ServerCheck","traceRoute domain: "+domain);
			if(NetUtils.isNetworkAvailable(appContext)){
				TraceRouteRunner task = new TraceRouteRunner();
				task.run(domain, callback);
			}
		}
	}

	/**
	 * The address family selects ping or pingIpv6, using the config's count. A value that is
	 * neither family reports 9000006.
	 */
	private void pingServer(String ip,PingConfig aGameConfig) {
		boolean pingPassed = false;
		if(NetUtils2.isIpv4(ip)){
			pingOutput = PingUtil.ping(ip, aGameConfig.getPingCount(), 0, 100);
		}else if(NetUtils2.isIpv6(ip)){
			pingOutput = PingUtil.pingIpv6(ip, aGameConfig.getPingCount(), 0, 100);
		}else{
			reportCode(9000006);
			return;
		}
		pingOutput = NetUtils2.extractHostSummary(pingOutput);

		int packageLoss = NetUtils2.parsePackageLoss(pingOutput);
		double[] stats=NetUtils2.parsePingStats(pingOutput);
		// parsePingStats always returns three elements, all zero when the output has no statistics
		// line, so this branch always runs and zero avg and max count as within limits.
		if (stats != null && stats.length == 3) {
			double min = stats[0];
			double avg = stats[1];
			double max = stats[2];
			pingPassed = isPingAcceptable(aGameConfig,packageLoss,avg,max);
			SdkLogger.error(pingPassed + "");
		}					

		if (pingPassed) {
			SdkLogger.debug("step 7: trace route game server...");
			traceRoute(ip, new TraceRouteListener(){
				public void onFinish() {
					SdkLogger.error("step 7: finish");
					reportCode(9000000);
				}
				public void onLine(String result) {
					SdkLogger.error(result);
					gameTraceOutput.append(result);
				}
			});
		} else {
			reportCode(9000007);
		}
	}
	
	
	/**
	 * All three limits are inclusive. With limits 20, 150 and 200, loss 20, avg 150.0 and max
	 * 200.0 pass, while loss 25 fails. The 20/150/200 defaults apply only when the config is null.
	 */
	private boolean isPingAcceptable(PingConfig aGameConfig,int packageLoss, double  avg, double max) {
		boolean result;
		
		int PACKAGE_LOSS = 20;
		int AVG = 150;
		int MAX = 200;
		
		if (aGameConfig != null) {
			PACKAGE_LOSS = aGameConfig.getMaxLoss();
			AVG = aGameConfig.getMaxAvg();
			MAX = aGameConfig.getMaxTime();
		}
		SdkLogger.debug("check ping result: PACKAGE_LOSS："+PACKAGE_LOSS+"\tAVG："+AVG+"\tMAX"+MAX);
		SdkLogger.debug("check ping result: packageLoss："+ packageLoss +"\tavg："+avg+"\tmax"+max);
		
		result = (packageLoss <= PACKAGE_LOSS) && (avg <= AVG) && (max <= MAX);
		
		return result;
	}
	
	/**
	 * step 6: ping check
	 */
	private void pingGameServer(){
		// No network or a missing ping config reports 9000006, the same code as a telnet failure.
		ApiResponse<PingConfig> resp = null;
		if(NetUtils.isNetworkAvailable(appContext)){
			resp = ApiClient.getPingConfig(appContext,gameId);
		}
		if(resp == null || resp.getData() == null){
			reportCode(9000006);
			return;
		}
		SdkLogger.debug("GamePingTask: " + resp.toString());
		
		SdkLogger.debug("server ip = " + this.serverIp);
		PingConfig pingConfig = resp.getData();
		pingServer(this.serverIp,pingConfig);
	}
	
	/**
	 * step 1: dns check
	 * @param domain
	 */
	private void resolveDomain(String domain) {
		SdkLogger.debug("parse domain: " + domain);
		StringBuilder sb = new StringBuilder();
		
		// DnsLookup returns a map: "useTime" holds the elapsed milliseconds as a string and
		// "remoteInet" holds the addresses. Null addresses report 9000001.
		Map<String, Object> resultObj= DnsLookup.resolveHost(domain);
		String useTime = (String) resultObj.get("useTime");
		InetAddress[] remoteInetAddrs=(InetAddress[]) resultObj.get("remoteInet");
		if(remoteInetAddrs == null){
			SdkLogger.error("step 1 failed");
			reportCode(9000001);
			return;
		}
		String aDateString=" ("+useTime+"ms)";
		// Above one second, the time is shown in whole seconds by integer division, so "2500"
		// becomes " (2s)".
		if(Integer.parseInt(useTime)>1000){
			aDateString=" ("+Integer.parseInt(useTime)/1000+"s)";
		}

		for (InetAddress ip : remoteInetAddrs) {
			sb.append(ip.getHostAddress()).append(",");
		}
		String output = sb.substring(0, sb.length() - 1);
		String firstIp=null;
		String[] ips=sb.toString().split(",");
		firstIp=ips.length>0?ips[0]:null;
		
		SdkLogger.debug("sdk dns check: " + firstIp);
		dnsOutput.append(output);
		dnsOutput.append(aDateString);
		SdkLogger.debug(dnsOutput.toString());
		SdkLogger.debug("step 3: trace route sdk server...");
		// Output from this trace goes to traceOutput; step 7 output goes to gameTraceOutput.
		traceRoute(domain, new TraceRouteListener(){
			public void onFinish() {
				SdkLogger.debug("step 4: login check...");
				// Runs only after this trace finishes. A passing check goes on to telnet with the
				// address from parseIpPorts; a failing one reports 9000004.
				loginOk = checkUrlLogin(appContext,checkUrl);
				SdkLogger.debug("check url: "+(loginOk?"success":"failed"));
				if(loginOk == true){
					SdkLogger.debug("step 5: telnet server port...");
					//telnet port
					telnetPort(serverIp,serverPort);
				}
				else{
					SdkLogger.error("step 4 failed: server ["+checkUrl+"] is disable!");
					reportCode(9000004);
				}
			}
			public void onLine(String result) {
				SdkLogger.error(result);
				traceOutput.append(result);
			}
		});
	}

	/**
	 * step 4: login check
	 * @param url
	 */
	private static boolean checkUrlLogin(Context context,String url){
		boolean rs = false;
		if(NetUtils.isNetworkAvailable(context)){
			rs=ApiClient.checkUrl(context,url);
			SdkLogger.debug("check url ["+url+"] passed");
		}
		return rs;
	}
	
	/**
	 * Sets configKey from taskId and gameCode from userId, and reads the task's app id as
	 * channelId. It then runs the flow on the executor, so the network calls stay off the caller's
	 * thread.
	 */
	public void startCheck(int taskId, String serverName, String userId, ResultCallback callback) {
		SdkLogger.debug("check login server:" + serverName);
		this.resultCallback = callback;
		configKey = String.valueOf(taskId);
		this.serverName = serverName;
		this.gameCode = userId;
		channelId=String.valueOf(SdkPreferences.getTaskAppId(appContext, taskId));
		executor.execute(new Runnable() {
			public void run() {
				runCheckFlow();
			}
		});
	}
	
	/**
	 * reportCode passes configKey (the task id as text) as sdkTypeId and gameCode (startCheck's
	 * userId) as userId, followed by the check URL, code and result.
	 */
	public interface ResultCallback {
		public void onResult(Context mContext,String sdkTypeId, String userId, String url, int code, CheckResult result);
	}
	
}
