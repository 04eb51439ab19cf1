/*
 * Builds a hop list from repeated single pings. It picks the IPv6 ping when NetUtils2 says the
 * host is an IPv6 literal, and it reports each hop to the listener as it goes.
 */
package com.tortatix.dfga.sdk.netcheck.tool;

import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.diagnose.PingUtil;
import com.tortatix.dfga.sdk.netcheck.tool.listener.TraceRouteListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Trace route with the ping command: one ping per hop with a growing time to live, until the host
 * itself answers or MAX_HOPS is reached. It runs on the caller's thread.
 */
public class TraceRouteRunner {

    private static final int MAX_HOPS = 30;
    /**
     * The hop that answered: "From 10.0.0.1 icmp_seq=1 Time to live exceeded", or the host's own
     * "64 bytes from 10.0.0.9: icmp_seq=1 ...".
     */
    private static final Pattern HOP = Pattern.compile("[Ff]rom (\\S+?):? ");

    /**
     * Tells one line "ttl address" per hop ("*" for a hop that did not answer), then onFinish.
     */
    public void run(String host, TraceRouteListener listener) {
        boolean ipv6 = NetUtils2.isIpv6(host);
        // At most 30 pings with about a second's wait each, so a host that never answers holds the
        // calling thread for about half a minute.
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            // one packet, this time to live, one second's wait
            String output = ipv6 ? PingUtil.pingIpv6(host, 1, ttl, 1) : PingUtil.ping(host, 1, ttl, 1);
            Matcher hop = HOP.matcher(output);
            listener.onLine(ttl + " " + (hop.find() ? hop.group(1) : "*") + "\n");
            // The hop line is sent before this check, so the last line names the host itself; a
            // run that never sees " bytes from " ends after ttl 30.
            if (output.contains(" bytes from ")) {
                break;
            }
        }
        listener.onFinish();
    }
}
