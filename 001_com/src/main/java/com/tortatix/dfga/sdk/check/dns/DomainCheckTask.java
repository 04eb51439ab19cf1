/*
 * Checks a game's three update URLs by resolving each host, downloading each URL, hashing the body
 * with MD5, and submitting the hashes to the server, then reporting a status code to a
 * caller-supplied callback. start records the task id, channel and tag, then hands runCheck to the
 * executor. runCheck fetches the game id and the update config through ApiClient, then passes each
 * URL to checkHost. checkHost resolves the host with resolveFirstIp, and checkUrl then fetches and
 * hashes the URL, using resolveIps and extractHost to record its IPs. The shared fields valid,
 * md5List and results carry each URL's outcome back to runCheck, and reportResult delivers the
 * code and results through mainHandler.
 */
package com.tortatix.dfga.sdk.check.dns;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.framework.base.Md5Utils;
import com.tortatix.dfga.sdk.bean.CheckResult2;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.event.HttpRequest;
import com.tortatix.dfga.sdk.json.ApiClient;
import com.tortatix.dfga.sdk.net.NetUtils;
import com.tortatix.dfga.sdk.net.NetUtils2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.net.ValidateUtils;
import com.tortatix.dfga.sdk.net.diagnose.DnsLookup;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.CheckResultBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.dfga.sdk.netcheck.servercheck.BaseChecker;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainCheckTask extends BaseChecker {

    /**
     * Recreated at the start of each runCheck; holds one MD5 per URL that passed while valid was
     * still true, in URL order, and is the list submitted to the server.
     */
    private List<String> md5List;
    /**
     * Gains every address resolved by resolveFirstIp, including repeats when cached addresses are
     * reused; nothing here clears it.
     */
    private List<String> hostAddresses = new ArrayList<>();
    /**
     * One entry per URL that reached checkUrl, holding the URL, its recorded IPs and its MD5
     * (empty when the check failed); handed to the callback as the same list and not cleared
     * between runs.
     */
    private List<CheckResult2> results = new ArrayList<>();
    /**
     * Single-host cache: the addresses from the last lookup, paired with remoteHost, the host they
     * belong to.
     */
    private InetAddress[] remoteAddresses;
    private String remoteHost;
    private Callback callback;
    /**
     * Starts true and is only ever set to false, by an unresolved host, an empty download or a DNS
     * failure in resolveIps; once false, every later URL of the run is recorded without an MD5.
     */
    private boolean valid = true;

    public interface Callback {
        /**
         * Invoked through mainHandler with the task id, the tag given to start, a status code and
         * the shared results list.
         */
        void onResult(Context context, int taskId, String tag, int code, List<CheckResult2> data);
    }

    public DomainCheckTask(Context context) {
        super(context);
    }

    private void runCheck() {
        // channelId and configKey must already be set by start().
        ApiResponse<CheckResultBean> config = ApiClient.getGameConfig(appContext, channelId, configKey);
        // If either config request fails the method returns without calling reportResult, so the
        // callback is never called for this run.
        if (config == null || config.getData() == null) {
            SdkLogger.error("get gameId failed");
            return;
        }
        gameId = config.getData().getGameId();
        ApiResponse<GameUpdateCfgBean> response = ApiClient.getUpdateConfig(appContext, gameId);
        if (response == null || response.getData() == null) {
            SdkLogger.error("get game update config failed");
            return;
        }
        GameUpdateCfgBean updateConfig = response.getData();
        String firstUrl = updateConfig.getFirstUrl();
        String secondUrl = updateConfig.getSecondUrl();
        String thirdUrl = updateConfig.getThirdUrl();
        md5List = new ArrayList<>();
        // The URLs are checked in turn on the executor thread; an empty URL is skipped and adds no
        // result.
        checkHost(firstUrl);
        checkHost(secondUrl);
        checkHost(thirdUrl);
        if (valid) {
            // MD5s are submitted only if every checked host resolved and its URL returned content.
            // 9000000 needs server code 0. Other server codes give 9000013, and a null reply gives
            // 9000012.
            ApiResponse<Object> md5Response = ApiClient.submitMd5List(appContext, gameId, md5List);
            if (md5Response != null) {
                SdkLogger.error(md5Response.toString());
                if (md5Response.getCode() == 0 && valid) {
                    reportResult(9000000);
                } else {
                    reportResult(9000013);
                }
            } else {
                reportResult(9000012);
            }
        } else {
            reportResult(9000012);
        }
    }

    private void reportResult(final int code) {
        // With no network the result is dropped and the callback is not called.
        if(!NetUtils.isNetworkAvailable(appContext)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // configKey was set from String.valueOf(taskId) in start, so parsing it gives the
                // task id back.
                callback.onResult(appContext, Integer.parseInt(configKey), gameCode, code, results);
            }
        });
    }

    private void checkHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = NetUtils2.getHost(url);
        SdkLogger.debug("GetFileMD5Task host: " + host);

        boolean resolved = false;
        // An IP-literal host needs no lookup; otherwise the host counts as resolved when
        // resolveFirstIp returns a non-empty first address.
        if (NetUtils2.isIpAddress(host)) {
            resolved = true;
        } else {
            String firstIp = resolveFirstIp(host);
            if (!TextUtils.isEmpty(firstIp)) {
                resolved = true;
            }
        }
        if (resolved) {
            checkUrl(url);
        } else {
            SdkLogger.error(" 域名解析有问题，请联系ISP供应商客服");
            // runCheck goes on with the remaining URLs and then reports 9000012 once.
            valid = false;
        }
    }

    /**
     * 解析域名IP地址
     */
    private String resolveFirstIp(String host) {
        StringBuilder ipBuild = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        String ip = null;
        // remoteAddresses persists across calls, so a later URL of the same host uses the cached
        // addresses.
        if (remoteAddresses != null && host.equals(remoteHost)) {
            for (InetAddress inetAddress : remoteAddresses) {
                hostAddresses.add(inetAddress.getHostAddress());
                ipBuild.append(inetAddress.getHostAddress()).append(",");
            }
            String ipStr = ipBuild.substring(0, ipBuild.length() - 1);
            SdkLogger.debug("domain---------" + host + "\tDNS parse result:  " + ipStr);
            builder.append(ipStr);
            if (ipStr != null && ipStr.split(",").length > 0) {
                ip = ipStr.split(",")[0];
            }
        } else {
            // Two lookups are made, and the second one's addresses overwrite the first and are the
            // ones cached. remoteHost is recorded even when the lookup gives null, and the next
            // call then looks up again because the cache needs non-null addresses.
            Map<String, Object> resultDNS = DnsLookup.resolveHost(host);
            String domainlog = (String) resultDNS.get("useTime");
            remoteAddresses = (InetAddress[]) resultDNS.get("remoteInet");
            Map<String, Object> resultDNS2 = DnsLookup.resolveHost(host);
            String domainlog2 = (String) resultDNS2.get("useTime");
            remoteAddresses = (InetAddress[]) resultDNS2.get("remoteInet");
            remoteHost = host;
            if (remoteAddresses != null) {
                //获取域名对应的所有IP
                for (InetAddress inetAddress : remoteAddresses) {
                    hostAddresses.add(inetAddress.getHostAddress());
                    ipBuild.append(inetAddress.getHostAddress()).append(",");
                }
                String ipStr = ipBuild.substring(0, ipBuild.length() - 1);
                if (ipStr != null && ipStr.split(",").length > 0) {
                    ip = ipStr.split(",")[0];
                }
            } else {
                // On failure builder holds only this marker for the debug log and null is
                // returned, which makes checkHost mark the run invalid.
                builder.append("DNS error");
                SdkLogger.error("parseDomain ---- 域名解析有问题，请联系ISP供应商客服111");
            }
        }
        SdkLogger.debug("dns check parse domain-----------" + builder.toString());
        return ip;
    }

    /**
     * 检测 Url
     */
    private void checkUrl(final String url) {
        // The GET body comes from HttpRequest.send; an empty body marks the run invalid.
        HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.GET)
                .setContext(appContext);
        String content = request.send();
        SdkLogger.error(content.length() + "");
        if (TextUtils.isEmpty(content)) {
            valid = false;
        }

        // 解析ip
        String ips = resolveIps(url);
        if (TextUtils.equals(ips, "DNS error")) {
            valid = false;
        }
        // When the URL already holds the IP, or its host cannot be read, no separate IP is recorded.
        if (ips == null || url.contains(ips)) {
            ips = "";
        }
        // valid is shared across URLs, so a failure on an earlier URL also sends this URL down the
        // no-MD5 branch even if its own download succeeded.
        if (!valid) {
            results.add(new CheckResult2(url, ips, ""));
        } else {
            // The body's MD5 is both collected for submission and stored with this URL's result.
            String md5 = Md5Utils.md5(content);
            SdkLogger.debug("url:\t " + url + "\tMd5:" + md5);
            md5List.add(md5);
            results.add(new CheckResult2(url, ips, md5));
        }
    }

    /**
     * Returns what checkUrl records as the URL's IPs: the host itself when it is already an IP,
     * "DNS error" when lookup fails, or the host parsed by extractHost when the URL is malformed.
     * Otherwise it returns the resolved addresses joined by NetUtils2.joinWithComma, and an empty
     * URL gives the join of an empty list.
     */
    private String resolveIps(String url) {
        SdkLogger.debug("url: [" + url + "]");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            InetAddress[] array = null;
            URL uri = null;
            try {
                uri = new URL(url);
                SdkLogger.debug("url URL.getHost()-------" + uri.getHost());
                if (ValidateUtils.isValidIp(uri.getHost())) {
                    return uri.getHost();
                }
                array = InetAddress.getAllByName(uri.getHost());
                SdkLogger.debug("array: [" + Arrays.toString(array) + "]");
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return "DNS error";
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return extractHost(url);
            }
            if (array != null) {
                for (InetAddress address : array) {
                    String host = uri.getProtocol() + "://" + address.getHostAddress();
                    host = extractHost(host);
                    list.add(host);
                }
            }
        }
        SdkLogger.debug("getIpOfUrl list --------" + list.toString());
        SdkLogger.debug("getIpOfUrl list result ---------" + NetUtils2.joinWithComma(list));
        return NetUtils2.joinWithComma(list);
    }

    /**
     * Cuts a URL down to scheme, host and optional port with the pattern, then lets java.net.URL
     * read the host; gives null when the cut string is not a valid URL.
     */
    private String extractHost(String url) {
        String pattern = "((http|ftp|https)://)(([a-zA-Z0-9._-]+)|([0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)";
        Pattern r = Pattern.compile(pattern);
        Matcher matcher = r.matcher(url);
        if (!matcher.matches()) {
            String[] split = url.split(pattern);
            if (split.length > 1) {
                url = url.substring(0, url.length() - split[1].length());
            } else {
                url = split[0];
            }
        }

        URL uri = null;
        try {
            uri = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return uri != null ? uri.getHost() : null;
    }

    public void start(final int taskId, final String tag, Callback callback) {
        // channelId, configKey, callback and gameCode are all written before the task is queued,
        // so runCheck reads them once it runs.
        channelId = String.valueOf(SdkPreferences.getTaskAppId(appContext, taskId));
        this.configKey = String.valueOf(taskId);
        this.callback = callback;
        this.gameCode = tag;
        // runCheck's network and DNS work is handed to the executor rather than run inside start.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runCheck();
            }
        });
    }

}
