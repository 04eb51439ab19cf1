/*
 * Builds and runs the SDK's upload and config requests on top of HttpRequest. Most upload paths
 * serialise events with device info, add aid and tid query parameters from SdkPreferences, and
 * send synchronously on the calling thread. Each upload path signs the request with ts and key
 * headers from addTimestampAndKey and parses the reply into UploadResponse, where code 0 means
 * success. Config fetches run asynchronously and relay callbacks on the main thread.
 * uploadSequence is static state shared by all callers: uploadEvents advances it and
 * buildUploadParams reports it as seq.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.core.DeviceInfoProvider;
import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.core.upload.SystemInfoHelper;
import com.tortatix.dfga.sdk.upload.DatabaseManager;
import com.tortatix.dfga.sdk.event.api.ApiType;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.EventBatch;
import com.tortatix.dfga.sdk.model.EventData;
import com.tortatix.dfga.sdk.model.UploadResponse;
import com.tortatix.dfga.sdk.utils.GzipUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.Sha1Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetService {
    /**
     * Counts successful uploadEvents calls since the class loaded. Only that method increments it.
     */
    private static int uploadSequence = 0;

    /**
     * Sends json without gzip, aid/tid or CL-Eve. It returns null when the response is empty or
     * not valid JSON.
     */
    public static UploadResponse postPlain(Context context, String url, String json) {
        HttpRequest request = createUploadRequest(context, url, json, false, "");
        String responseContent = request.send();
        return JsonUtils.fromJson(responseContent, UploadResponse.class);
    }

    public static UploadResponse uploadEvents(Context context, String url, List<Event> events, boolean isGzip) {
        HttpRequest request = createEventRequest(context, url, events, isGzip);
        String eventJson = request.send();
        UploadResponse response = JsonUtils.fromJson(eventJson, UploadResponse.class);
        // seq advances only when the server answers with code 0. A null or unparseable response
        // leaves it unchanged.
        if(isSuccess(response)){
            uploadSequence++;
        }
        return response;
    }

    /**
     * Same as uploadEvents except that the tag becomes the CL-Eve header and uploadSequence is not
     * advanced.
     */
    public static UploadResponse uploadEventsWithTag(Context context, String url, List<Event> events, boolean isGzip, String tag) {
        HttpRequest request = buildEventRequest(context, url, events, isGzip, tag);
        String eventJson = request.send();
        return JsonUtils.fromJson(eventJson, UploadResponse.class);
    }

    public static UploadResponse uploadEventsToDefault(Context context, List<Event> events) {
        // When two log hosts are configured, one is chosen at random for each call. Its /rcwarn
        // endpoint receives a gzip body.
        String usedHost = ServerUrls.buildRcWarnUrl(ServerUrls.pickLogHost());
        return uploadEvents(context, usedHost, events, true);
    }

    /**
     * The signature is computed from the same json string that becomes the body, so the signed
     * length matches what sendBody writes.
     */
    private static HttpRequest createUploadRequest(Context context, String url, String json, boolean useGzip, String tag) {
        HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.POST, useGzip)
                .setContext(context);
        request.setBody(json);
        // The CL-Eve header is sent only for a non-empty tag. createEventRequest passes "", so
        // plain event uploads carry none.
        if (!TextUtils.isEmpty(tag)) {
            request.setHeader("CL-Eve", tag);
        }
        addTimestampAndKey(request, System.currentTimeMillis(), json, useGzip);
        return request;
    }

    /**
     * Collects the four SystemInfoHelper values under keys p1 to p4 as one JSON object string.
     */
    private static String buildDeviceParams(Context context) {
        Map<String, Object> pairs = new HashMap<String, Object>(4);
        pairs.put("p1", SystemInfoHelper.getP1(context));
        pairs.put("p2", SystemInfoHelper.getP2(context));
        pairs.put("p3", SystemInfoHelper.getP3(context));
        pairs.put("p4", SystemInfoHelper.getP4(context));
        return new JSONObject(pairs).toString();
    }

    /**
     * Parses each stored event's content back into a map. Content that fails to parse adds a null
     * element, which toJson writes as null.
     */
    private static List<Map<String, Object>> toEventMaps(List<EventData> events) {
        List<Map<String, Object>> eventMaps = new ArrayList<Map<String, Object>>();
        for (EventData event : events) {
            Map<String, Object> eventMap = JsonUtils.fromJsonExposed(event.getContent(), new TypeToken<Map<String, Object>>() {
            });
            eventMaps.add(eventMap);
        }
        return eventMaps;
    }

    /**
     * A null callback throws before any request is made. The GET carries aid and tid as query
     * parameters and is not signed with ts/key.
     */
    public static void fetchConfig(Context context, String url, int appId, int taskId, final ResultCallback<String> callback) {
        if (callback == null) {
            throw new NullPointerException("configCallback can't be null!!!");
        }
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addParam("aid", String.valueOf(appId));
        urlBuilder.addParam("tid", String.valueOf(taskId));

        new HttpRequest(urlBuilder.build(), HttpRequest.HttpMethod.GET)
                .setContext(context)
                .sendAsync(new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String t) {
                        callback.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    /**
     * Posts an empty gzip body. The key is signed with the compressed size of the empty string,
     * matching the empty body HttpRequest sends by default.
     */
    public static void fetchAppConfig(Context context, String url, final ResultCallback<String> callback) {
        if (callback == null) {
            throw new NullPointerException("configCallback can't be null!!!");
        }
        final long currentTime = System.currentTimeMillis();
        UrlBuilder urlBuilder = new UrlBuilder(url);
        Logger.logDebugTagged("NetService", "getAppConfig() urlBuilder:" + urlBuilder.build() + ", project:" + SdkPreferences.getProjectName(context));
        HttpRequest request = new HttpRequest(urlBuilder.build(), HttpRequest.HttpMethod.POST, true).setContext(context);
        addTimestampAndKey(request, currentTime, "", true);
        request.sendAsync(new ResultCallback<String>() {

            @Override
            public void onSuccess(String t) {
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * 添加时间戳和请求key
     */
    private static void addTimestampAndKey(HttpRequest request, long currentTime, String body, boolean useGzip) {
        // len is the UTF-8-independent platform byte length of body, or its gzip size when useGzip
        // is set. The key is the SHA-1 of the timestamp, the signing constant and len
        // concatenated. For example, ts 1000 and an uncompressed body "abc" give len 3, so
        // sha1("1000" + constant + "3").
        int len = 0;
        if (body != null) {
            len = !useGzip ? body.getBytes().length : GzipUtils.getCompressedSize(body);
        }
        Logger.logDebugFormat("currentTime: %s, length: %s", String.valueOf(currentTime), String.valueOf(len));
        String key;
        // Build-time SDK type check: game SDKs sign without the body length
        if ("SDK_TYPE_APP".equals("SDK_TYPE_GAME")) {
            key = Sha1Utils.sha1(currentTime + "YOUR_SIGN_SECRET").toUpperCase();
        } else {
            key = Sha1Utils.sha1(currentTime + "YOUR_SIGN_SECRET" + len);
        }

        // addHeader appends, so signing the same request twice would send two ts and two key
        // values.
        request.addHeader("ts", String.valueOf(currentTime))
                .addHeader("key", key);
    }

    public static boolean isSuccess(UploadResponse response) {
        return response != null && response.getCode() == 0;
    }

    /**
     * buildUploadParams runs before the upload, so its seq reflects earlier successes. The
     * resulting JSON travels in the CL-Eve header to clientHost + "/rc".
     */
    public static UploadResponse uploadEventsWithDevice(Context context, List<Event> events) {
        String deviceParams = buildUploadParams(context, events);
        String usedHost = ServerUrls.buildClientRcUrl();
        return uploadEventsWithTag(context, usedHost, events, true, deviceParams);
    }

    private static HttpRequest createEventRequest(Context context, String url, List<Event> events, boolean isGzip) {
        return buildEventRequest(context, url, events, isGzip, "");
    }

    /**
     * Null events become an empty list, so a batch is still sent with device info only. The app id
     * is read for the currently stored task id.
     */
    private static HttpRequest buildEventRequest(Context context, String url, List<Event> events, boolean isGzip, String eveHeader) {
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);

        Logger.logDebug("uploadEventNormal deviceInfo: " + deviceInfo);
        if (events == null) {
            Logger.logDebug("uploadEventNormal event: " + "null");
            events = new ArrayList<Event>();
        } else {
            Logger.logDebug("uploadEventNormal event: " + JsonUtils.toJson(events));
        }

        int taskId = SdkPreferences.getTaskId(context);
        int appId = SdkPreferences.getTaskAppId(context, taskId);

        String param = JsonUtils.toJson(new EventBatch(deviceInfo, events));
        Logger.logDebug("upload event param: " + param);

        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addParam("aid", String.valueOf(appId));
        urlBuilder.addParam("tid", String.valueOf(taskId));

        return createUploadRequest(context, urlBuilder.build(), param, isGzip, eveHeader);
    }

    /**
     * Posts to clientHost + "/upload/save" with a gzip body holding a JSON array of event maps. It
     * adds no aid/tid parameters and runs synchronously.
     */
    public static UploadResponse uploadAppEventsSync(Context context, List<EventData> events) {
        final long currentTime = System.currentTimeMillis();
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.buildApiUrl(ApiType.UPLOAD));
        Logger.logError("uploadAppEventsSync() urlBuilder:" + urlBuilder.build() + ", project:" + SdkPreferences.getProjectName(context));

        String param = JsonUtils.toJson(toEventMaps(events));
        HttpRequest request = new HttpRequest(urlBuilder.build(), HttpRequest.HttpMethod.POST, true)
                .setBody(param)
                .setContext(context);
        addTimestampAndKey(request, currentTime, param, true);
        String result = request.send();
        return JsonUtils.fromJson(result, UploadResponse.class);
    }

    /**
     * recount is the stored count minus the batch size, clamped at zero. Stored 10 with a batch of
     * 4 gives ecount 4 and recount 6, while stored 3 with a batch of 4 gives recount 0. Null
     * events count as an empty batch.
     */
    public static String buildUploadParams(Context context, List<Event> events) {
        if (events == null) {
            events = new ArrayList<Event>();
        }
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", String.valueOf(SdkPreferences.getTaskAppId(context, SdkPreferences.getTaskId(context))));
        params.put("dss", buildDeviceParams(context));
        params.put("dtp", buildDtpParams(context, events));
        long storedCount = DatabaseManager.getInstance().getEventCount(context, "1");
        int batchCount = events.size();
        long notSend = storedCount > batchCount ? storedCount - batchCount : 0;
        params.put("ecount", String.valueOf(batchCount));
        params.put("recount", String.valueOf(notSend));
        params.put("sdk", "2.8.2");
        params.put("seq", String.valueOf(uploadSequence));
        params.put("os", String.valueOf(2));
        params.put("udid", deviceInfo.getUdid());

        return JsonUtils.mapToJson(params);
    }

    /**
     * Returns a JSON object with the single key rec, taken from DatabaseManager's record count.
     */
    private static String buildDtpParams(Context context, List<Event> events) {
        long notSend = 0;
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getSourceType().equals(String.valueOf(0))) {
                notSend++;
            }
        }
        Map<String, Object> dtpMap = new HashMap<String, Object>(4);
        dtpMap.put("rec", DatabaseManager.getInstance().getRecordCount(context, 0));
        return new JSONObject(dtpMap).toString();
    }
}
