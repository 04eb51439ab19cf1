/*
 * Static URL and network checks used by the web bridges: query lookup, connectivity, scheme and
 * host allow-list tests, and an HTML suffix test. All string checks are plain, case-sensitive text
 * operations.
 */
package com.tortatix.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brimemex.tool.console.log.PLog;

/**
 * 功 能 : Url工具类
 */
public class UrlUtils {

    /**
     * 功能:  获取Url中查询参数的值
     */
    public static String getQueryParam(String url, String key) {
        String value = "";
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            try {
                // Everything after the first ? is split on &, and each segment is cut at its first
                // =, so t=a=b gives name t and value a=b. A later duplicate wins: for a?x=1&x=2
                // and key x the result is 2. Missing keys, empty input or any exception give an
                // empty string.
                String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
                String params[] = query.split("&");
                for (String param : params) {
                    // skip segments without a value, such as "&&" or "&debug"
                    if (!param.contains("=")) {
                        continue;
                    }
                    String name = param.substring(0, param.indexOf("="));
                    String tempValue = param.substring(param.indexOf("=")
                            + 1);
                    if (key.equals(name)) {
                        value = tempValue;
                    }
                    PLog.d( "key = " + name + ", value = "
                            + value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PLog.e(e.toString());
                value = "";
            }
        }
        return value;
    }

    /**
     * 功能: 是否有网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network the info is null, which gives false; otherwise the network must
        // be both available and connected.
        if (info != null && info.isAvailable()
                && info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 功能: 是否是http地址
     */
    public static boolean isHttpUrl(String url) {
        boolean isHttpUrl = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                isHttpUrl = true;
            } else {
                isHttpUrl = false;
            }
        }
        return isHttpUrl;
    }

    /**
     * 功能: 是否属于安全域名
     */
    public static boolean isAllowedDomain(String url, String[] allowedDomains) {
        boolean isValid = false;
        PLog.d(url);

        if (!TextUtils.isEmpty(url)) {
            if (isHttpUrl(url)) {
                String host = extractHost(url);
                PLog.d(host);
                if (!TextUtils.isEmpty(host)) {
                    if (allowedDomains != null && allowedDomains.length > 0) {
                        for (String allowedDomain : allowedDomains) {
                            if (host.equals(allowedDomain)) {
                                isValid = true;
                                break;
                            }
                        }
                    }
                }
            }
            PLog.d("isValid = " + isValid);
        }
        return  isValid;
    }

    /**
     * 功能: 是否是一个html文件
     */
    public static boolean isHtmlUrl(String url) {
        boolean isHtml = false;
        if (isHttpUrl(url)) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            PLog.d("url = " + url);
            String suffix = "";
            int dotIndex = url.lastIndexOf('.');
            int slashIndex = url.lastIndexOf('/');
            if (dotIndex > -1 && dotIndex > slashIndex) {
                suffix = url.substring(dotIndex + 1);
            }
            PLog.d("suffix = " + suffix);
            if (!TextUtils.isEmpty(suffix)) {
                if (suffix.equals("html") || suffix.equals("htm")) {
                    isHtml = true;
                } else {
                    isHtml = false;
                }
            }
            PLog.d("isHtml = " + isHtml);
        }
        return isHtml;
    }

    private static String extractHost(String url) {
        if (!isHttpUrl(url)) {
            return "";
        }

        url = url.substring(url.indexOf("://") + 3);
        return url.split("[/:?#]")[0];
    }
}
