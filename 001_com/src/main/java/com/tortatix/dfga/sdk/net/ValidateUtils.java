/*
 * Static string checks; both return false for null or empty text before any pattern runs.
 */
package com.tortatix.dfga.sdk.net;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of an address typed as "ip:port", without any name lookup.
 */
public class ValidateUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Only a pre-filter: it needs at least one colon and allows nothing but hex digits, colons and
     * dots; NetUtils2.isIpv6 decides the rest.
     */
    private static final Pattern IPV6_CHARS = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

    /**
     * A literal IPv4 or IPv6 address; a host name is not one.
     */
    public static boolean isValidIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        // a text of hex digits and colons is parsed as an IPv6 literal, never looked up
        return IPV4.matcher(ip).matches() || (IPV6_CHARS.matcher(ip).matches() && NetUtils2.isIpv6(ip));
    }

    public static boolean isValidPort(String port) {
        // The 1-to-5-digit check runs first, so parseInt never sees a sign, letters or a value
        // beyond int; "99999" still reaches NetUtils2.isValidPort.
        return !TextUtils.isEmpty(port) && port.matches("\\d{1,5}") && NetUtils2.isValidPort(Integer.parseInt(port));
    }
}
