/*
 * Builds a ping or ping6 command line and runs it as a child process, returning its standard
 * output. ping and pingIpv6 differ only in the PingMode they pass to pingWithMode, which picks the
 * binary and adds each flag only for a positive argument.
 */
package com.tortatix.dfga.sdk.net.diagnose;

import com.tortatix.dfga.sdk.net.SdkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {

	/**
	 * Only the code order matters: modes above IPV4_6 (46), namely IPV6 (60) and IPV6_4 (64), run
	 * ping6, the rest plain ping.
	 */
	enum PingMode {

		IPV4(40), IPV4_6(46), IPV6_4(64), IPV6(60);

		/**
		 * ping 命令执行方式
		 */
		int code;

		PingMode(int code) {
			this.code = code;
		}
	}

	/**
	 * Waits for the process to exit before reading its output, then joins the lines with no
	 * separator into one string. An IO failure or interrupt is only printed, and whatever was read
	 * so far, possibly nothing, is returned; the process is destroyed either way.
	 */
	private static String runCommand(String command) {
		Process process = null;
		BufferedReader input = null;
		StringBuffer result = new StringBuffer();
		try {
			SdkLogger.debug(command);
			process = Runtime.getRuntime().exec(command);

			SdkLogger.error("status = " + process.waitFor());

			input = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String inputLine = null;

			while ((inputLine = input.readLine()) != null) {
				SdkLogger.debug(inputLine);
				result.append(inputLine);

			}
			SdkLogger.debug(result.toString());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return result.toString();
	}

	/**
	 * @param address
	 * @param pingTimes
	 *            -c 表示请求的次数
	 * @param ttl
	 *            -t 参数
	 * @param deadlineSeconds
	 *            -w 参数
	 * @return ping 命令输出
	 */
	public static String ping(String address, int pingTimes, int ttl, int deadlineSeconds) {
		return pingWithMode(address, pingTimes, ttl, deadlineSeconds, PingMode.IPV4);
	}

	/**
	 * For pingTimes 4, ttl 0 and deadlineSeconds 100 this builds "ping -c 4 -w 100 host".
	 */
	private static String pingWithMode(String address, int pingTimes, int ttl, int deadlineSeconds, PingMode mode) {
		StringBuilder cmdBuilder;
		if(mode.code > PingMode.IPV4_6.code) {
			cmdBuilder = new StringBuilder("ping6 ");
		} else {
			cmdBuilder = new StringBuilder("ping ");
		}

		// Zero or negative values leave out the flag and keep ping's default; ServerCheckTask
		// passes ttl 0, so -t never appears in its commands.
		if (pingTimes > 0) {
			cmdBuilder.append("-c ").append(pingTimes).append(" ");
		}

		if (ttl > 0) {
			cmdBuilder.append("-t ").append(ttl).append(" ");
		}

		if (deadlineSeconds > 0) {
			cmdBuilder.append("-w ").append(deadlineSeconds).append(" ");
		}
		cmdBuilder.append(address);

        return runCommand(cmdBuilder.toString());
	}
	
	/**
	 * Same as ping but passes the IPv6 mode, so the command starts with ping6.
	 */
	public static String pingIpv6(String address, int pingTimes, int ttl, int deadlineSeconds) {
		return pingWithMode(address, pingTimes, ttl, deadlineSeconds, PingMode.IPV6);
	}
}
