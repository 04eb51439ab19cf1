/*
 * Holds the client log host and up to two log hosts as static state, and builds endpoint URLs by
 * appending fixed paths to them. Hosts start empty, so until applyConfig runs the builders return
 * bare paths such as "/rc". applyConfig resets the hosts from DomainConfig, then overrides them in
 * turn from companyDomain, clientLogDomain and logxDomain, so a later setting wins over an earlier
 * one.
 */
package com.tortatix.dfga.sdk.event;

import android.text.TextUtils;

import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.core.DomainConfig;
import com.tortatix.dfga.sdk.event.api.ApiType;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.Arrays;
import java.util.Random;

public class ServerUrls {

    private static String httpPrefix = "http://";
    private static String httpsPrefix = "https://";
    private static String clientHost = "";
    private static String log1Host = "";
    private static String log2Host = "";

    public static String buildClientRcUrl() {
        return clientHost + "/rc";
    }

    /**
     * Returns the log host other than usedHost. With two hosts, a usedHost equal to log1Host gives
     * log2Host and any other value gives log1Host. With only one host, log1Host is always
     * returned.
     */
    public static String pickLogHostFor(String usedHost) {
        String defaultHost = log1Host;
        if (!TextUtils.isEmpty(log2Host)) {
            return !TextUtils.equals(log1Host, usedHost) ? log1Host : log2Host;
        }
        return defaultHost;
    }

    /**
     * With two hosts configured, each call has an even chance of returning either one.
     */
    public static String pickLogHost() {
        Random random = new Random();
        String pickedHost = log1Host;
        if (!TextUtils.isEmpty(log2Host)) {
            pickedHost = random.nextInt(2) == 0 ? log1Host : log2Host;
        }
        return pickedHost;
    }

    public static String buildSdkLogUrl(String url) {
        return url + "/sdklog";
    }

    public static String buildClientGetConfigUrl() {
        return clientHost + "/getconfig";
    }

    public static String buildLog1GetConfigUrl() {
        return log1Host + "/getconfig";
    }

    public static String buildRcWarnUrl(String url) {
        return url + "/rcwarn";
    }

    /**
     * An ApiType with no case here yields the bare clientHost.
     */
    public static String buildApiUrl(ApiType type) {
        StringBuffer api = new StringBuffer(clientHost);
        switch (type) {
            case INIT:
                api.append("/upload/getConfig");
                break;
            case UPLOAD:
                api.append("/upload/save");
                break;
            default:
                break;
        }
        return api.toString();
    }

    public synchronized static void applyConfig(DfgaConfig config) {
        refreshDomains();
        Logger.logWarnFormat("client.domain: %s\nlogx.domain: %s\nlog.domain: %s\ncompany.domain:%s",
                config.clientLogDomain, Arrays.toString(config.logxDomain), config.logDomain, config.companyDomain);
        if (!TextUtils.isEmpty(config.companyDomain)) {
            clientHost = httpsPrefix + "clientlog." + config.companyDomain;
            log1Host = httpsPrefix + "log1." + config.companyDomain;
            log2Host = httpsPrefix + "log2." + config.companyDomain;
        }
        if (!TextUtils.isEmpty(config.clientLogDomain)) {
            clientHost = withScheme(config.clientLogDomain);
        }
        // An array of any length other than one or two leaves the log hosts as set by the earlier
        // steps.
        if (config.logxDomain != null && config.logxDomain.length > 0) {
            if (config.logxDomain.length == 2) {
                log1Host = withScheme(config.logxDomain[0]);
                log2Host = withScheme(config.logxDomain[1]);
            } else if (config.logxDomain.length == 1) {
                log1Host = withScheme(config.logxDomain[0]);
                log2Host = "";
            }
        }
        Logger.logWarnFormat("client.host: %s\nlog1.host: %s\nlog2.host: %s", clientHost, log1Host, log2Host);
    }

    /**
     * Starts from DomainConfig each time, so values from an earlier applyConfig never leak into a
     * new one.
     */
    private static void refreshDomains() {
        clientHost = withScheme(DomainConfig.getInstance().getClientLogDomain());
        log1Host = withScheme(DomainConfig.getInstance().getLog1Domain());
        log2Host = withScheme(DomainConfig.getInstance().getLog2Domain());
    }

    private static String withScheme(String url) {
        if (url.startsWith(httpPrefix) || url.startsWith(httpsPrefix)) {
            return url;
        }
        return httpsPrefix + url;
    }

    public static String getClientHost() {
        return clientHost;
    }

    public static String getLog1Host() {
        return log1Host;
    }

    public static String getLog2Host() {
        return log2Host;
    }
}
