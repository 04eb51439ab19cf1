package com.tortatix.dfga.sdk.json;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.event.HttpRequest;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.event.ServerUrls;
import com.tortatix.dfga.sdk.event.UrlBuilder;
import com.tortatix.dfga.sdk.netcheck.bean.ApiResponse;
import com.tortatix.dfga.sdk.netcheck.bean.CheckResultBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameServerBean;
import com.tortatix.dfga.sdk.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.dfga.sdk.netcheck.bean.PingConfig;
import com.tortatix.dfga.sdk.netcheck.bean.SdkConfig;

import java.util.List;

/**
 * The network-check API on the client log host, under /check/. Every call is synchronous, so it
 * runs on the checkers' executor, never on the main thread. Each answer is
 * {"code":0,"message":...,"data":...}; a failed request or an unreadable answer gives null.
 */
public class ApiClient {

    public static ApiResponse<SdkConfig> getSdkConfig(Context context, String sdkAppId) {
        String url = new UrlBuilder(api("sdkconfig")).addParam("sdkAppId", sdkAppId).build();
        return JsonUtils.fromJsonExposed(get(context, url), new ApiClient$5());
    }

    public static ApiResponse<CheckResultBean> getGameConfig(Context context, String appId, String sdkAppId) {
        String url = new UrlBuilder(api("gameconfig")).addParam("appId", appId)
                .addParam("sdkAppId", sdkAppId).build();
        return JsonUtils.fromJsonExposed(get(context, url), new ApiClient$4());
    }

    public static ApiResponse<List<GameServerBean>> getGameServers(Context context, String serverName, int gameId, String type) {
        String url = new UrlBuilder(api("gameservers")).addParam("serverName", serverName)
                .addParam("gameId", String.valueOf(gameId)).addParam("type", type).build();
        return JsonUtils.fromJsonExposed(get(context, url), new ApiClient$7());
    }

    public static ApiResponse<PingConfig> getPingConfig(Context context, int gameId) {
        String url = new UrlBuilder(api("pingconfig")).addParam("gameId", String.valueOf(gameId)).build();
        return JsonUtils.fromJsonExposed(get(context, url), new ApiClient$6());
    }

    public static ApiResponse<GameUpdateCfgBean> getUpdateConfig(Context context, int gameId) {
        String url = new UrlBuilder(api("updateconfig")).addParam("gameId", String.valueOf(gameId)).build();
        return JsonUtils.fromJsonExposed(get(context, url), new ApiClient$1());
    }

    /**
     * Posts the MD5s of the update URLs' contents, in the order of the URLs, as a JSON array.
     */
    public static ApiResponse<Object> submitMd5List(Context context, int gameId, List<String> md5List) {
        String url = new UrlBuilder(api("md5")).addParam("gameId", String.valueOf(gameId)).build();
        String answer = new HttpRequest(url, HttpRequest.HttpMethod.POST).setContext(context)
                .setBody(JsonUtils.toJson(md5List)).send();
        return JsonUtils.fromJsonExposed(answer, new ApiClient$3());
    }

    /**
     * The login URL passes when it answers at all (any status with a body).
     */
    public static boolean checkUrl(Context context, String url) {
        return !TextUtils.isEmpty(get(context, url));
    }

    private static String api(String path) {
        return ServerUrls.getClientHost() + "/check/" + path;
    }

    private static String get(Context context, String url) {
        return new HttpRequest(url, HttpRequest.HttpMethod.GET).setContext(context).send();
    }
}
