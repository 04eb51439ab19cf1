/*
 * Each public method builds a URL on the client host under /check/ with UrlBuilder, sends it with
 * HttpRequest and parses the body with JsonUtils.fromJsonExposed into an ApiResponse of the
 * matching bean. The generic answer types are passed through the private TypeToken subclasses,
 * because an erased class object could not tell Gson the bean type. All calls are GET through get,
 * except the MD5 list, which is posted. checkUrl is the odd one: it fetches an arbitrary URL and
 * only asks whether a body came back.
 */
package com.tortatix.dfga.sdk.json;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.event.HttpRequest;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.event.ResultCallback;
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

    /**
     * sdkAppId is the only query parameter; the answer's data becomes an SdkConfig.
     */
    public static ApiResponse<SdkConfig> getSdkConfig(Context context, String sdkAppId) {
        String url = new UrlBuilder(api("sdkconfig")).addParam("sdkAppId", sdkAppId).build();
        return JsonUtils.fromJsonExposed(get(context, url), new SdkConfigResponseType());
    }

    /**
     * Sends both the app id and the SDK's app id as query parameters, in that order.
     */
    public static ApiResponse<CheckResultBean> getGameConfig(Context context, String appId, String sdkAppId) {
        String url = new UrlBuilder(api("gameconfig")).addParam("appId", appId)
                .addParam("sdkAppId", sdkAppId).build();
        return JsonUtils.fromJsonExposed(get(context, url), new GameConfigResponseType());
    }

    /**
     * The int game id is turned into a string for the query; the data is parsed as a list of
     * GameServerBean.
     */
    public static ApiResponse<List<GameServerBean>> getGameServers(Context context, String serverName, int gameId, String type) {
        String url = new UrlBuilder(api("gameservers")).addParam("serverName", serverName)
                .addParam("gameId", String.valueOf(gameId)).addParam("type", type).build();
        return JsonUtils.fromJsonExposed(get(context, url), new GameServersResponseType());
    }

    public static ApiResponse<PingConfig> getPingConfig(Context context, int gameId) {
        String url = new UrlBuilder(api("pingconfig")).addParam("gameId", String.valueOf(gameId)).build();
        return JsonUtils.fromJsonExposed(get(context, url), new PingConfigResponseType());
    }

    /**
     * Same shape as getPingConfig, but the data becomes a GameUpdateCfgBean.
     */
    public static ApiResponse<GameUpdateCfgBean> getUpdateConfig(Context context, int gameId) {
        String url = new UrlBuilder(api("updateconfig")).addParam("gameId", String.valueOf(gameId)).build();
        return JsonUtils.fromJsonExposed(get(context, url), new UpdateConfigResponseType());
    }

    /**
     * Posts the MD5s of the update URLs' contents, in the order of the URLs, as a JSON array.
     */
    public static ApiResponse<Object> submitMd5List(Context context, int gameId, List<String> md5List) {
        // The game id travels in the query string and the list in the body, so an empty list is
        // still sent, as []; the answer's data is left as a plain Object.
        String url = new UrlBuilder(api("md5")).addParam("gameId", String.valueOf(gameId)).build();
        String answer = new HttpRequest(url, HttpRequest.HttpMethod.POST).setContext(context)
                .setBody(JsonUtils.toJson(md5List)).send();
        return JsonUtils.fromJsonExposed(answer, new ObjectResponseType());
    }

    /**
     * The login URL passes when it answers at all (any status with a body).
     */
    public static boolean checkUrl(Context context, String url) {
        // Unlike the other calls, url is used as given, not placed under /check/; a null or empty
        // body counts as failure.
        return !TextUtils.isEmpty(get(context, url));
    }

    /**
     * With client host h, api("md5") gives h/check/md5.
     */
    private static String api(String path) {
        return ServerUrls.getClientHost() + "/check/" + path;
    }

    /**
     * Whatever send returns is handed back unchanged, so the parsers above work on the raw body.
     */
    private static String get(Context context, String url) {
        return new HttpRequest(url, HttpRequest.HttpMethod.GET).setContext(context).send();
    }

    /**
     * Captures ApiResponse<GameUpdateCfgBean> so Gson keeps the generic argument at runtime.
     */
    private static final class UpdateConfigResponseType extends TypeToken<ApiResponse<GameUpdateCfgBean>> {
    }

    /**
     * Forwards both outcomes unchanged to the callback given at construction.
     */
    private static final class ForwardingCallback implements ResultCallback<String> {

        /**
         * The delegate given at construction; a null one throws on the first callback.
         */
        final ResultCallback<String> callback;

        ForwardingCallback(ResultCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String s) {
            callback.onSuccess(s);
        }

        @Override
        public void onFailure(Throwable throwable) {
            callback.onFailure(throwable);
        }
    }

    /**
     * Captures ApiResponse<Object> so Gson keeps the generic argument at runtime.
     */
    private static final class ObjectResponseType extends TypeToken<ApiResponse<Object>> {
    }

    /**
     * Captures ApiResponse<CheckResultBean> so Gson keeps the generic argument at runtime.
     */
    private static final class GameConfigResponseType extends TypeToken<ApiResponse<CheckResultBean>> {
    }

    /**
     * Captures ApiResponse<SdkConfig> so Gson keeps the generic argument at runtime.
     */
    private static final class SdkConfigResponseType extends TypeToken<ApiResponse<SdkConfig>> {
    }

    /**
     * Captures ApiResponse<PingConfig> so Gson keeps the generic argument at runtime.
     */
    private static final class PingConfigResponseType extends TypeToken<ApiResponse<PingConfig>> {
    }

    /**
     * Captures ApiResponse<List<GameServerBean>> so Gson keeps the generic argument at runtime.
     */
    private static final class GameServersResponseType extends TypeToken<ApiResponse<List<GameServerBean>>> {
    }
}
