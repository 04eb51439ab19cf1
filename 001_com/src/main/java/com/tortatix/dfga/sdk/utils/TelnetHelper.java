package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import com.tortatix.dfga.sdk.net.ValidateUtils;
import com.tortatix.dfga.sdk.netcheck.tool.TelnetChecker;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TelnetListener;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TelnetHelper {

    /**
     * 给域名加上http头（已带http/https头时原样返回）
     *
     * @param domain 域名
     * @return 带 http 头完整地址
     */
    public static String addHttpPrefix(String domain) {
        return TextUtils.isEmpty(domain) || !(domain.startsWith("http://") || domain.startsWith("https://")) ? "http://" + domain : domain;
    }

    public static String telnetCheck(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Logger.logError("domain is null!!!");
            return "{}";
        }

        final StringBuffer sb = new StringBuffer();

        if (domain.contains(",")) {
            // Only the first address of a comma-separated list is checked.
            domain = domain.split(",")[0];
        }

        String port = "";
        String ip = "";

        // Splitting at the last colon keeps IPv6 forms intact: " [::1]:8080" gives port "8080" and
        // ip "::1" after spaces and brackets are stripped. Without a colon, ip stays empty, fails
        // validation, and the result is "{}".
        if (domain.contains(":")) {
            domain = domain.replaceAll("\\s+", "");
            port = domain.substring(domain.lastIndexOf(":") + 1);
            ip = domain.substring(0, domain.lastIndexOf(":")).replace("[", "").replace("]", "");
        }

        Logger.logDebug("ip = " + ip + ", port = " + port);

        if (!ValidateUtils.isValidIp(ip) || !ValidateUtils.isValidPort(port)) {
            sb.append("{}");
        } else {
            TelnetChecker client = TelnetChecker.getInstance();
            InetAddress address = null;
            try {
                address = InetAddress.getByName(ip);
                // The opening {"gtel":" is written whether or not the name resolves; onResult
                // closes it with the message and "}, while onError appends its message without
                // closing it.
                sb.append("{\"gtel\":\"");
            } catch (UnknownHostException e) {
                Logger.logError(e.getMessage());
                sb.append("{\"gtel\":\"");
            }
            client.check(address, port, new TelnetListener() {
                @Override
                public void onError(String msg) {
                    Logger.logError(msg);
                    sb.append(msg);
                }

                @Override
                public void onResult(String msg) {
                    sb.append(msg).append("\"}");
                    Logger.logError(msg);
                }
            });
        }

        Logger.logDebug("telnet check: " + sb.toString());
        return sb.toString();
    }
}
