/*
 * Static network helpers: an active-connection check, a default URL scheme, and a telnet-style
 * probe of one "host:port" entry. The probe parses and validates the address, hands it to
 * TelnetChecker with a listener, and returns the text that listener appended, framed as a
 * one-field JSON-like object.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.netcheck.tool.TelnetChecker;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TelnetListener;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {

    /**
     * 联网状态检测
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No default network gives null and so false; a null context also returns false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String ensureHttpPrefix(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        return url;
    }

    public static String telnetCheck(String domain) {
        // Returned unchanged when the domain is empty.
        String result = "{}";

        if (TextUtils.isEmpty(domain)) {
            SdkLogger.error("domain is null!!!");
        } else {
            final StringBuilder builder = new StringBuilder();

            if (domain.contains(",")) {
                // Only the first comma-separated entry is probed.
                domain = domain.split(",")[0];
            }

            String ip = "";
            String port = "";
            // Without a colon, ip and port stay empty, validation fails, and the result is "{}".
            if (domain.contains(":")) {
                String delim = ":";
                domain = domain.replaceAll("\\s+", "");
                // Splitting at the last colon keeps IPv6 colons in the address: "[::1]:8080" gives
                // port "8080" and, with brackets removed, ip "::1".
                port = domain.substring(domain.lastIndexOf(delim) + 1);
                ip = domain.substring(0, domain.lastIndexOf(delim)).replace("[", "").replace("]", "");
            }
            SdkLogger.debug("ip = " + ip + ", port = " + port);
            //如果解析后的IP与端口号都是合法的
            if (ValidateUtils.isValidIp(ip) && ValidateUtils.isValidPort(port)) {
                InetAddress addr = null;
                try {
                    // If lookup fails, addr stays null and the "gtel" value holds the DNS failure.
                    addr = InetAddress.getByName(ip);
                    builder.append("{\"gtel\":\"");
                } catch (UnknownHostException e) {
                    SdkLogger.error(e.getMessage());
                    builder.append("{\"gtel\":\"");
                }
                // onResult closes the quoted value and the object; onError appends the message
                // without closing either.
                TelnetListener listener = new TelnetListener() {
                    @Override
                    public void onResult(String msg) {
                        builder.append(msg).append("\"}");
                        SdkLogger.error(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        SdkLogger.error(msg);
                        builder.append(msg);
                    }
                };
                TelnetChecker.getInstance().check(addr, port, listener);
            } else {
                // Invalid ip or port yields exactly "{}".
                builder.append("{}");
            }
            SdkLogger.debug("telnet check: " + builder.toString());
            // Read right after check returns, so only listener text appended before then is
            // included.
            result = builder.toString();
        }
        return result;
    }
}
