package com.tortatix.dfga.sdk.check.dns;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.util.IpUtils;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.NetworkUtils2;
import com.tortatix.dfga.sdk.util.PingTextUtils;
import com.tortatix.dfga.sdk.json.UrlBuilder;
import com.tortatix.dfga.sdk.net.probe.TelnetTester;
import com.tortatix.dfga.sdk.net.probe.TraceRouteTask;
import com.tortatix.dfga.sdk.net.probe.callback.TelnetCallback;
import com.tortatix.dfga.sdk.net.probe.callback.TraceCallback;
import com.tortatix.dfga.sdk.net.model.ApiResponse;
import com.tortatix.dfga.sdk.net.model.GameConfig;
import com.tortatix.dfga.sdk.net.model.GameServer;
import com.tortatix.dfga.sdk.net.model.PingResult;
import com.tortatix.dfga.sdk.net.model.SdkConfig2;
import com.tortatix.dfga.sdk.net.diagnose.DnsLookup;
import com.tortatix.dfga.sdk.net.diagnose.PingUtil;
import com.tortatix.dfga.sdk.storage.EventDispatcher;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * Runs the steps as a chain. Each step starts from the previous step's callback, and the first
 * failure ends the chain with one reportCode. Codes: 9000001 DNS, 9000004 login, 9000006 telnet or
 * ping setup, 9000007 ping thresholds, 9000008 port, 9000000 all passed.
 */
public class ServerChecker extends BaseChecker {
	private SdkConfig2 sdkConfig;
	private boolean loginOk;
	private StringBuilder telnetOutput =new StringBuilder();
	private StringBuilder dnsOutput =new StringBuilder();
	private StringBuilder pingOutput =new StringBuilder();
	private StringBuilder traceOutput =new StringBuilder();
	private String traceResult;
	private ResultCallback resultCallback;
	private String checkUrl ;
	private String serverName;
	private String serverPort;
	private String serverIp;

	public ServerChecker(Context context) {
		super(context);
	}
	
	/**
	 * Runs on the executor. Each fetch that returns nothing stops the flow without any report.
	 */
	private void runCheckFlow() {
		//获取sdk配置信息
		ApiResponse resSdkConfig = UrlBuilder.fetchSdkConfig(context,sdkTypeId);
		if(resSdkConfig == null || resSdkConfig.getData() == null){
			Logger.error("can't get sdk configuration");
			return;
		}
		this.sdkConfig = (SdkConfig2) resSdkConfig.getData();
		Logger.debug("get sdk config: " + this.sdkConfig.toString());
		
		//获取游戏配置信息
		ApiResponse resConfigs = UrlBuilder.fetchGameConfig(context,this.gameCode,sdkTypeId);
		if(resConfigs == null || resConfigs.getData() == null){
			Logger.error("get game Id failed.");
			return;
		}
		this.gameId = ((GameConfig) resConfigs.getData()).getGameId();
		Logger.debug("get game configuration: " + resConfigs.toString());
		
		//获取游戏服务器信息
		Logger.debug("serverName = " + this.serverName + ", gameId = " + this.gameId);
		ApiResponse resServers = UrlBuilder.fetchGameServers(context,this.serverName,this.gameId,"2");
		if(resServers == null || resServers.getData() == null){
			Logger.error("get game server failed");
			return;
		}
		GameServer tmpGameServer;
		@SuppressWarnings("unchecked")
		List<GameServer> resGameServers=(List<GameServer>) resServers.getData();
		
		// With no servers, an empty GameServer is used. parseIpPorts then leaves ip and port null,
		// so the chain later ends with 9000008.
		if(resGameServers.size() > 0){
			tmpGameServer = (GameServer) resGameServers.get(0);
		}else{
			tmpGameServer = new GameServer();
		}
		Logger.debug("get game server: " + tmpGameServer.toString());
		
		//开始检查
		this.checkUrl = ((SdkConfig2) resSdkConfig.getData()).getCheckUrl();
		if(TextUtils.isEmpty(this.checkUrl)){
			Logger.error("get check url failed");
			return;
		}
		
		parseIpPorts(tmpGameServer);
		
		Logger.debug("step1: domain check...");
		checkDomain(this.checkUrl);
	}
	
	/**
	 * Nothing is reported while the network is unavailable. The callback is posted to the main
	 * handler, and the status is the SDK name plus 可用 or 不可用 from loginOk.
	 */
	private void reportCode(final int code){
		if(NetworkUtils2.isNetworkAvailable(context)== false)return;
		final CheckResult result = new CheckResult();
		String sdkName = sdkConfig != null ? sdkConfig.getName() : "";
		result.setStatus(PingTextUtils.nonNullString(sdkName+(loginOk?"可用":"不可用")));
		result.setDnsOutput(PingTextUtils.toTrimmedString(dnsOutput));
		result.setPingOutput(PingTextUtils.toTrimmedString(pingOutput));
		result.setTraceResult(PingTextUtils.nonNullString(traceResult));
		result.setTelnetOutput(PingTextUtils.toTrimmedString(telnetOutput));
		result.setTraceOutput(PingTextUtils.toTrimmedString(traceOutput));
		mainHandler.post(new Runnable() {
			public void run() {
				resultCallback.onResult(context, sdkTypeId, userId, checkUrl, code, result);
			}
		});
	}
	
	private void parseIpPorts(GameServer server){
		String ipPorts = server.getIpPorts();
		Logger.debug("ipPorts = " + ipPorts);
		if(TextUtils.isEmpty(ipPorts)){
			Logger.error("ipPorts is null!!!");
			return;
		}
		if(ipPorts.contains(",")){
			ipPorts = ipPorts.split(",")[0];
		}
		// format: ip:port
		if(ipPorts.contains(":")){
			this.serverPort = ipPorts.substring(ipPorts.lastIndexOf(":")+1);
			this.serverIp = ipPorts.replaceAll("\\s+", "").replace(":"+this.serverPort, "").replace("[", "").replace("]", "");
		}
	}
	
	/**
	 * step 1: dns check
	 * @param url
	 */
	private void checkDomain(String url){
		if(TextUtils.isEmpty(url)) return;
		if(NetworkUtils2.isNetworkAvailable(context) == false)return;
		String domain = PingTextUtils.getHost(url);
		if(!TextUtils.isEmpty(domain)){
			resolveDomain(domain);
		}else{
			Logger.debugTagged("DFGA_ServerCheck", "can't parse url host");
			return;
		}
	}
	
	/**
	 * step 5: telnet check
	 * @param ip
	 * @param serverPort
	 */
	private void telnetPort(String ip,String serverPort){
		if(TextUtils.isEmpty(serverPort))
		{
			reportCode(9000008);
			return;
		}
		
		if(PingTextUtils.isValidPort(Integer.parseInt(serverPort)))
		{
			TelnetTester tester = TelnetTester.getInstance();
			InetAddress inetAddress = null;
			try {
				inetAddress = InetAddress.getByName(ip);
			} catch (UnknownHostException e) {
				Logger.error(e.getMessage());
			}
			tester.test(inetAddress, serverPort, new TelnetCallback() {
				public void onResult(String output) {
					telnetOutput.append(output);
					Logger.error(output);
					// Passes only if the trimmed output is non-empty, not made up only of
					// timeouts, and has no DNS-failure text.
					if(!(TextUtils.isEmpty(PingTextUtils.toTrimmedString(telnetOutput)) || (PingTextUtils.isTimeoutOnly(PingTextUtils.toTrimmedString(telnetOutput)) || telnetOutput.toString().contains("DNS解析失败,主机地址不可达")))){
						Logger.error("step 6: ping game server...");
						pingGameServer();		
					}else{
						Logger.debug("telnet game server: fail");
						reportCode(9000006);
					}
				}
				public void onError(String error) {
					Logger.error(error);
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
	private void traceRoute(String domain,final TraceCallback callback){
		if(!TextUtils.isEmpty(domain)){
			Logger.verboseTagged("DFGA_ServerCheck","traceRoute domain: "+domain);
			if(NetworkUtils2.isNetworkAvailable(context)){
				TraceRouteTask task = new TraceRouteTask();
				task.start(domain, callback);
			}
		}
	}

	/**
	 * An IP that is neither IPv4 nor IPv6 ends the chain with 9000006. The ping text is cut to its
	 * summary before loss and stats are parsed.
	 */
	private void pingServer(String ip,PingResult aGameConfig) {
		boolean pingPassed = false;
		if(IpUtils.isIpv4(ip)){
			traceResult = PingUtil.ping(ip, aGameConfig.getPingCount(), 0, 100);
		}else if(IpUtils.isIpv6(ip)){
			traceResult = PingUtil.pingIpv6(ip, aGameConfig.getPingCount(), 0, 100);
		}else{
			reportCode(9000006);
			return;
		}
		traceResult = PingTextUtils.extractHostSummary(traceResult);

		int packageLoss = PingTextUtils.parsePackageLoss(traceResult);
		double[] stats=PingTextUtils.parsePingStats(traceResult);
		if (stats != null && stats.length == 3) {
			double min = stats[0];
			double avg = stats[1];
			double max = stats[2];
			pingPassed = isPingAcceptable(aGameConfig,packageLoss,avg,max);
			Logger.error(pingPassed + "");
		}					

		if (pingPassed) {
			Logger.debug("step 7: trace route game server...");
			traceRoute(ip, new TraceCallback(){
				public void onFinish() {
					Logger.error("step 7: finish");
					reportCode(9000000);
				}
				public void onOutput(String result) {
					Logger.error(result);
					traceOutput.append(result);
				}
			});
		} else {
			reportCode(9000007);
		}
	}
	
	
	/**
	 * The defaults 20, 150 and 200 apply only when the config is null. All limits are inclusive:
	 * loss 20, avg 150, max 200 still passes.
	 */
	private boolean isPingAcceptable(PingResult aGameConfig,int packageLoss, double  avg, double max) {
		boolean result;
		
		int PACKAGE_LOSS = 20;
		int AVG = 150;
		int MAX = 200;
		
		if (aGameConfig != null) {
			PACKAGE_LOSS = aGameConfig.getLossThreshold();
			AVG = aGameConfig.getAvgThreshold();
			MAX = aGameConfig.getMaxThreshold();
		}
		Logger.debug("check ping result: PACKAGE_LOSS："+PACKAGE_LOSS+"\tAVG："+AVG+"\tMAX"+MAX);
		Logger.debug("check ping result: packageLoss："+ packageLoss +"\tavg："+avg+"\tmax"+max);
		
		result = (packageLoss <= PACKAGE_LOSS) && (avg <= AVG) && (max <= MAX);
		
		return result;
	}
	
	/**
	 * step 6: ping check
	 */
	private void pingGameServer(){
		// A missing ping config, including when the network is down, ends the chain with 9000006.
		ApiResponse resp = null;
		if(NetworkUtils2.isNetworkAvailable(context)){
			resp = UrlBuilder.fetchPingConfig(context,gameId);
		}
		if(resp == null || resp.getData() == null){
			reportCode(9000006);
			return;
		}
		Logger.debug("GamePingTask: " + resp.toString());
		
		Logger.debug("server ip = " + this.serverIp);
		PingResult pingResult = (PingResult) resp.getData();
		pingServer(this.serverIp,pingResult);
	}
	
	/**
	 * step 1: dns check
	 * @param domain
	 */
	private void resolveDomain(String domain) {
		Logger.debug("parse domain: " + domain);
		StringBuilder sb = new StringBuilder();
		
		Map<String, Object> resultObj= DnsLookup.resolveHost(domain);
		String useTime = (String) resultObj.get("useTime");
		InetAddress[] remoteInetAddrs=(InetAddress[]) resultObj.get("remoteInet");
		if(remoteInetAddrs == null){
			Logger.error("step 1 failed");
			reportCode(9000001);
			return;
		}
		// useTime is in milliseconds. Above 1000 it is shown in whole seconds, so "2500" gives "
		// (2s)".
		String aDateString=" ("+useTime+"ms)";
		if(Integer.parseInt(useTime)>1000){
			aDateString=" ("+Integer.parseInt(useTime)/1000+"s)";
		}

		for (InetAddress ip : remoteInetAddrs) {
			sb.append(ip.getHostAddress()).append(",");
		}
		// Drops the trailing comma left by the loop.
		String output = sb.substring(0, sb.length() - 1);
		String firstIp=null;
		String[] ips=sb.toString().split(",");
		firstIp=ips.length>0?ips[0]:null;
		
		Logger.debug("sdk dns check: " + firstIp);
		dnsOutput.append(output);
		dnsOutput.append(aDateString);
		Logger.debug(dnsOutput.toString());
		Logger.debug("step 3: trace route sdk server...");
		// Output from this trace goes to pingOutput; step 7 output goes to traceOutput.
		traceRoute(domain, new TraceCallback(){
			public void onFinish() {
				Logger.debug("step 4: login check...");
				loginOk = checkUrlLogin(context,checkUrl);
				Logger.debug("check url: "+(loginOk?"success":"failed"));
				if(loginOk == true){
					Logger.debug("step 5: telnet server port...");
					//telnet port
					telnetPort(serverIp,serverPort);
				}
				else{
					Logger.error("step 4 failed: server ["+checkUrl+"] is disable!");
					reportCode(9000004);
				}
			}
			public void onOutput(String result) {
				Logger.error(result);
				pingOutput.append(result);
			}
		});
	}

	/**
	 * step 4: login check
	 * @param url
	 */
	private static boolean checkUrlLogin(Context context,String url){
		boolean rs = false;
		if(NetworkUtils2.isNetworkAvailable(context)){
			rs=UrlBuilder.checkLogin(context,url);
			Logger.debug("check url ["+url+"] passed");
		}
		return rs;
	}
	
	/**
	 * Stores the inputs before the flow starts on the executor, because every later step reads
	 * these fields.
	 */
	public void startCheck(int sdkType, String serverName, String userId, ResultCallback callback) {
		Logger.debug("check login server:" + serverName);
		this.resultCallback = callback;
		sdkTypeId = String.valueOf(sdkType);
		this.serverName = serverName;
		this.userId = userId;
		gameCode=String.valueOf(EventDispatcher.getGameCode(context, sdkType));
		executor.execute(new Runnable() {
			public void run() {
				runCheckFlow();
			}
		});
	}
	
	public interface ResultCallback {
		public void onResult(Context mContext,String sdkTypeId, String userId, String url, int code, CheckResult result);
	}
	
}
