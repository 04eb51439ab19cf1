/*
 * Network helpers: extracting the host from http(s) URLs, a DNS lookup of that host, reading the
 * system DNS servers through getprop, and joining string lists with commas. resolveHostInfo runs
 * getHost, then a blocking lookup, then packs host names and addresses into a map that getIpList
 * reads from. getDnsServers runs two shell commands and joins the first output line of each.
 * Failures are logged or printed and turned into empty results rather than thrown.
 */
package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetworkUtils2 {
    public static String getHost(String url) {
        Logger.logDebugTagged("StringUtils", "getHost: " + url);

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.toLowerCase(Locale.US).startsWith("http://") && !url.toLowerCase(Locale.US).startsWith("https://")) {
            Logger.logError("url's protocol must be http or https");
            return "";
        }

        String host = "";

        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // parsedUrl stays null when the URL is malformed, which leaves the empty host.
        if (parsedUrl != null) {
            host = parsedUrl.getHost();
        }

        return host;
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "throwable is null!!!";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * True for null, for an empty string, or for the NULL placeholder that joinNonEmpty returns
     * for an absent list.
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || Constant.DefaultValue.NULL.equals(str);
    }

    /**
     * 获取 DNS 地址
     *
     * @return DNS 地址
     */
    public static String getDns1() {
        return execCommand("getprop net.dns1");
    }

    public static String getDns2() {
        return execCommand("getprop net.dns2");
    }

    /**
     * Does a blocking DNS lookup, so call it off the main thread. Returns null when the URL has
     * no host or resolution fails.
     */
    private static InetAddress[] resolveAddresses(String url) {
        String host = getHost(url);
        InetAddress[] addresses = null;
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return addresses;
    }

    private static String execCommand(String command) {
        BufferedReader bufferedReader = null;
        String result = "";
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is kept; readLine gives null when the command prints
            // nothing, and joinNonEmpty in getDnsServers skips that null.
            result = bufferedReader.readLine();
        } catch (IOException e) {
            Logger.logError(e.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.logError(e.toString());
                }
            }

            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    public static String joinNonEmpty(List<String> elements) {
        // A null or empty list yields the NULL placeholder, while a list whose items are all null
        // or empty yields an empty string; ["a", "", "b"] gives "a,b".
        String result = Constant.DefaultValue.NULL;

        if (elements != null && elements.size() >= 1) {
            StringBuilder sb = new StringBuilder();

            for (String e : elements) {
                if (!TextUtils.isEmpty(e)) {
                    sb.append(e).append(",");
                }
            }

            result = sb.toString();
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }

    public static String getDnsServers() {
        String dns1 = getDns1();
        String dns2 = getDns2();

        return joinNonEmpty(Arrays.asList(dns1, dns2));
    }

    public static String getIpList(String url) {
        Map<String, String> map = resolveHostInfo(url);
        // Holds the NULL placeholder when the host cannot be resolved, because the address list
        // then stays empty.
        return map.get("ipl");
    }

    public static Map<String, String> resolveHostInfo(String urlLike) {
        List<String> hostList = new ArrayList<String>();
        List<String> ipList = new ArrayList<String>();

        InetAddress[] addresses = resolveAddresses(urlLike);

        if (addresses != null && addresses.length > 0) {
            for (int i = 0; i < addresses.length; i++) {
                InetAddress address = addresses[i];

                String hn = address.getHostName();
                hostList.add(hn);

                String ip = address.getHostAddress();
                ipList.add(ip);
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        // Keys are "hoa" for host names and "ipl" for textual addresses, each in the order the
        // resolver returned them.
        map.put("hoa", joinNonEmpty(hostList));
        map.put("ipl", joinNonEmpty(ipList));

        return map;
    }

    /**
     * 返回调用方的栈帧信息，取不到时返回空串
     */
    public static String getCallerLocation() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // With the frame layout described in Logger, index 4 is the method that called the caller
        // of this method.
        return elements.length > 4 ? elements[4].toString() : "";
    }
}
