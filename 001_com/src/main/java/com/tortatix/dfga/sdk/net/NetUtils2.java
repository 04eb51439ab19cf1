/*
 * Provides static helpers for the network checks: URL host extraction, host resolution, DNS server
 * lookup through getprop, comma joining, parsers for ping and telnet text, and IP and port tests.
 * When the text does not match, the parsers return neutral values such as 0, zeros or "NULL"
 * instead of throwing, so callers see those values as ordinary results.
 */
package com.tortatix.dfga.sdk.net;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtils2 {
	
	public static String getHost(String url){
		SdkLogger.debugTagged("StringUtils","getHost: " + url);
		
		if(TextUtils.isEmpty(url)){
			return "";
		}
		if(!(url.toLowerCase(Locale.US).startsWith("http://") || url.toLowerCase(Locale.US).startsWith("https://"))){
			SdkLogger.error("url's protocol must be http or https");
			return "";
		}
		
		URL urlObject = null;
		
		try {
			urlObject = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if (urlObject != null) {
			return urlObject.getHost();
		} else {
			return "";
		}
	}
	
	public static String getDns1(){
		return execCommand("getprop net.dns1");
	}
	
	public static String getDns2(){
		return execCommand("getprop net.dns2");
	}
	
	/**
	 * Runs the command and returns only the first line of its standard output. It gives "" on
	 * IOException and null when the output is empty, since readLine returns null at end of stream.
	 */
	private static String execCommand(String command) {
		String result = "";
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(command);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			result = reader.readLine();
		} catch (IOException e) {
			SdkLogger.error(e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					SdkLogger.error(e.toString());
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}
	
	public static String getIpAddresses(String host) {
		Map<String, String> resolveResult = resolveHosts(host);
		return resolveResult.get("ipl");
	}
	
	/**
	 * Treats host as a URL through resolveAll. It maps "hoa" to the host names and "ipl" to the
	 * addresses, and each value is "NULL" when nothing resolved.
	 */
	public static Map<String, String> resolveHosts(String host) {
		List<String> addressList = new ArrayList<String>();
		List<String> hostAliasList = new ArrayList<String>();
		
		InetAddress[] addresses = resolveAll(host);
		if(null != addresses &&addresses.length > 0){
			for (int i = 0; i < addresses.length; i++) {
				InetAddress address = addresses[i];
				hostAliasList.add(address.getHostName());
				addressList.add(address.getHostAddress());
			}
		}
		
		Map<String, String> result = new HashMap<String, String>();
		String hostAliasesStr = joinWithComma(hostAliasList);
		result.put("hoa", hostAliasesStr);
		String ipAddressesStr = joinWithComma(addressList);
		result.put("ipl", ipAddressesStr);
		return result;
	}
	
	/**
	 * The host goes through getHost first, so only an http or https URL is resolved here. Returns
	 * null for any other input and on UnknownHostException.
	 */
	private static InetAddress[] resolveAll(String host) {
		InetAddress [] address = null;
		try {
			String hostAddress = getHost(host);
			if (!TextUtils.isEmpty(hostAddress)) {
				address = InetAddress.getAllByName(hostAddress);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return address;
	}
	
	public static String getDnsServers() {
		List<String> dnsServers = new ArrayList<String>();

		dnsServers.add(getDns1());
		dnsServers.add(getDns2());
		
		return joinWithComma(dnsServers);
	}
	
	/**
	 * A null or empty list gives "NULL". Empty items are skipped, so ["a", "", "b"] gives "a,b".
	 */
	public static String joinWithComma(List<String> input) {
		String output;
		
		if ((null == input) || (input.size() < 1)) {
			output = "NULL";
		} else {
			StringBuilder buf = new StringBuilder();
			for (String item : input) {
				if (!TextUtils.isEmpty(item)) {
					buf.append(item).append(",");
				}
			}
			output = buf.toString();
			
			if (output.endsWith(",")) {
				output = output.substring(0, output.length() - 1);
			}
		}

		return output;
	}
	
	/**
	 * Joins the text before the first ':' with the text after the last "---". For ping output this
	 * keeps the header and the statistics lines. Input with neither separator is appended twice,
	 * once per part.
	 */
	public static String extractHostSummary(String traceResult) {
		String target = "";
		StringBuilder builder = new StringBuilder();
		
		String[] traceResultArray = traceResult.split(":");
		if (traceResultArray.length > 0) {
			target = traceResultArray[0];
			builder.append(target).append("\n");
		}
		
		String[] percentage = traceResult.split("---");
		if (percentage.length > 0) {
			target = percentage[percentage.length - 1];
			builder.append(target);
		}
		
		target = builder.toString();
		if (!TextUtils.isEmpty(target)) {
			return target;
		} else {
			return traceResult;
		}
	}
	
	/**
	 * Returns true for blank input, and otherwise only when every comma-separated part contains
	 * "timeout" in any case. "Timeout,timeout" gives true; "timeout,connected" gives false.
	 */
	public static boolean isTimeoutOnly(String telnetResult) {
		boolean isTimeout = true;
		
		telnetResult = telnetResult.trim();
		if (!TextUtils.isEmpty(telnetResult)) {
			String [] array = telnetResult.split(",");
			
			for (String string : array) {
				if (!(string.toLowerCase().contains("timeout"))) {
					isTimeout = false;
				}
			}
		}
		
		return isTimeout;
	}
	
	public static int parsePackageLoss(String traceResult) {
		int packgeLoss = 0;
		if(!TextUtils.isEmpty(traceResult)) {
			// the whole percent of "... 25% packet loss" (newer ping prints "33.3333% packet loss")
			String REGEX = "\\d+(?=(\\.\\d+)?% packet loss)";
			Pattern pattern = Pattern.compile(REGEX);
			Matcher matcher = pattern.matcher(traceResult);
			
			// The lookahead keeps only the whole number, so "33.3333% packet loss" yields 33. No
			// match leaves 0, which passes any non-negative loss limit.
			if (matcher.find()) {
				String loss = matcher.group();
				if (!TextUtils.isEmpty(loss)) {
					String[] packgeArray = loss.split("%");
					if (packgeArray.length > 0) {
						packgeLoss = Integer.parseInt(packgeArray[0]);
					}
				}
			}
		}
		
		return packgeLoss;
	}
	
	/**
	 * Splits the text after the "min/avg/max/mdev =" marker at '/'. " 10.1/20.2/30.3/1.5 ms" gives
	 * 10.1, 20.2 and 30.3, because parseDouble ignores the leading space. Without the marker, all
	 * three stay 0.
	 */
	public static double[] parsePingStats(String traceResult) {
		double[] stats = new double[3];
		
		if(!TextUtils.isEmpty(traceResult)) {
			String[] pingArray = traceResult.split("min/avg/max/mdev =");
			if(pingArray.length > 1) {
				String pingString = pingArray[1];
				String[] result = pingString.split("/");
				if (pingString.length() >= 3) {
					stats[0] = Double.parseDouble(result[0]);
					stats[1] = Double.parseDouble(result[1]);
					stats[2] = Double.parseDouble(result[2]);
				}
			}
		}
		
		return stats;
	}
	
	public static String toTrimmedString(StringBuilder input) {
		return (null == input) ? "" : (input.toString().trim());
	}
	
	public static String nonNullString(String input) {
		return TextUtils.isEmpty(input) ? "" : input;
	}
	
	/**
	 * Both ends are inclusive: 0 and 65535 are accepted.
	 */
	public static boolean isValidPort(int port) {
		return (port >= 0) && (port <= 65535);
	}
	
	public static boolean isIpAddress(String ipAddress) {
		return isIpv4(ipAddress) || isIpv6(ipAddress);
	}
	
	/**
	 * InetAddress.getByName resolves a host name as well as a literal address, so a name is
	 * classified by the family of its first resolved address, and resolving it may need the
	 * network.
	 */
	public static boolean isIpv4(String host) {
		boolean rst = false;
		
		try {
			if (InetAddress.getByName(host) instanceof Inet4Address) {
				rst = true;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return rst;
	}
	
	public static boolean isIpv6(String host) {
		boolean rst = false;
		
		try {
			if (InetAddress.getByName(host) instanceof Inet6Address) {
				rst = true;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return rst;
	}
	
	/**
	 * Null gives a fixed message rather than an empty string.
	 */
	public static String stackTraceToString(Throwable t) {
		if (null == t) {
			return "throwable is null!!!";
		} else {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			t.printStackTrace(pw);
			return sw.toString();
		}
	}
	
	public static String getCallerName() {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// skips the VM and helper frames to reach the calling code
		return stackTrace.length > 4 ? stackTrace[4].toString() : "";
	}
	
	/**
	* @param input string
	* @return true for null, empty or "NULL"
	*/
	public static boolean isEmptyOrNull(String input) {
		// "NULL" is what joinWithComma returns for an empty list.
		return (TextUtils.isEmpty(input) || "NULL".equals(input));
	}
	
}
