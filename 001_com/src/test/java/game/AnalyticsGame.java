/*
 * Drives the analytics SDK as a game would. Every call goes to the DfgaPlatform singleton or to a
 * checker, with UnityPlayer.currentActivity as the context, so that activity must be set before
 * any method runs. init sets up the task that all the other methods refer to through TASK_ID.
 * Results that arrive through listeners are written to standard output, one line each, and values
 * that are neither strings nor numbers are shown as JSON. sent reads LocalServer's recorded
 * requests afterwards to show which events left the device and which device identifiers came with
 * them.
 */
package game;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DeviceInfoListener;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.DfgaPlatformApi;
import com.tortatix.dfga.sdk.bean.CheckResult;
import com.tortatix.dfga.sdk.bean.CheckResult2;
import com.tortatix.dfga.sdk.check.dns.DomainCheckTask;
import com.tortatix.dfga.sdk.netcheck.servercheck.ServerChecker;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

import server.LocalServer;

/**
 * The game's part of the analytics SDK (com.tortatix.dfga.sdk), as a game calls it from its
 * activity: static methods that set up the game's task, run the network diagnosis of a game server
 * and the check of the game's update URLs, and make the platform's calls that the app makes
 * nowhere, printing what the callbacks receive and what reached the local server. Run them through
 * Launch's -Dcalls (README shows a run).
 */
public final class AnalyticsGame {
    /** The game's task (the SDK core's game task), its app id and channel. */
    public static final int TASK_ID = 3;
    public static final int APP_ID = 1124;
    public static final int CHANNEL_ID = 5;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private AnalyticsGame() {
    }

    private static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    private static DfgaPlatformApi dfga() {
        return DfgaPlatform.getInstance();
    }

    /**
     * Strings and numbers print as they are; anything else goes through Gson, so a CheckResult
     * prints as a JSON object and null prints as null.
     */
    private static void print(String callback, Object... values) {
        StringBuilder line = new StringBuilder("AnalyticsGame ").append(callback);
        for (Object value : values) {
            line.append(' ').append(value instanceof String || value instanceof Number ? value : GSON.toJson(value));
        }
        System.out.println(line);
    }

    /**
     * accessType must be the exact name of an AccessType constant; any other string makes valueOf
     * throw IllegalArgumentException before the platform is called.
     */
    public static void init(String accessType) {
        dfga().initAppInfo(activity(), new DfgaConfig.Builder().setTaskId(TASK_ID).setAppId(APP_ID)
                .setChannelId(CHANNEL_ID).setTaskVersion("1.0").setAccessType(AccessType.valueOf(accessType))
                .build());
    }

    public static void checkServer(String serverName, String userId) {
        // The listener prints the app key, game code, domain, result code and the CheckResult as
        // JSON, one line per check.
        new ServerChecker(activity()).startCheck(TASK_ID, serverName, userId, new ServerChecker.CheckResultListener() {
            @Override
            public void onResult(Context appContext, String appKey, String gameCode, String domain, int resultCode, CheckResult result) {
                print("checkServer", appKey, gameCode, domain, resultCode, result);
            }
        });
    }

    public static void checkUpdate(String userId) {
        // Prints the task id, the tag, the code and the list of per-URL results as a JSON array.
        new DomainCheckTask(activity()).start(TASK_ID, userId, new DomainCheckTask.Callback() {
            @Override
            public void onResult(Context context, int taskId, String tag, int code, List<CheckResult2> data) {
                print("checkUpdate", taskId, tag, code, data);
            }
        });
    }

    public static void gameUpdateCorrect(String version) {
        dfga().gameUpdateCorrect(activity(), TASK_ID, version);
    }

    public static void gameUpdateError(String url, String errorCode, String errorMessage) {
        dfga().gameUpdateError(activity(), TASK_ID, url, errorCode, errorMessage);
    }

    public static void setAfId(String afId) {
        dfga().setAfId(activity(), afId);
    }

    public static void setGooglePlayAdId(String adId) {
        dfga().setGooglePlayAdId(activity(), adId);
    }

    public static void setCpuInfo(String cpuInfo) {
        dfga().setCpuInfo(activity(), cpuInfo);
    }

    public static void setGpuInfo(String gpuInfo) {
        dfga().setGpuInfo(activity(), gpuInfo);
    }

    public static void stopReporting(boolean stop) {
        dfga().stopReporting(activity(), stop);
    }

    public static String getDeviceInfo() {
        // Serialises the device info map with the same Gson, so the caller receives one JSON
        // string.
        return GSON.toJson(dfga().getDeviceInfo(activity()));
    }

    public static void getDeviceInfoByListener() {
        // The asynchronous form: the map arrives in the listener and is printed, not returned.
        dfga().getDeviceInfo(activity(), new DeviceInfoListener() {
            @Override
            public void onDeviceInfoComplete(HashMap<String, String> deviceInfo) {
                print("onDeviceInfoComplete", deviceInfo);
            }
        });
    }

    public static void dispose() {
        dfga().dispose(activity());
    }

    /**
     * Prints the events of that key that reached the local collection server (/rc, /rcwarn), each
     * with the identifiers of the device block it came with.
     */
    public static void sent(String eventKey) {
        // Both collection paths are read, so an event is found whichever of the two it was sent
        // to.
        for (String path : new String[]{"/rc", "/rcwarn"}) {
            for (LocalServer.Request request : LocalServer.received(path)) {
                // Each request body is one batch: a device object plus an events array whose rows
                // carry k, tid and hint.
                JsonObject batch = JsonParser.parseString(request.body).getAsJsonObject();
                JsonObject device = batch.getAsJsonObject("device");
                for (JsonElement event : batch.getAsJsonArray("events")) {
                    JsonObject row = event.getAsJsonObject();
                    if (eventKey.equals(row.get("k").getAsString())) {
                        // device.get gives JsonElements, so string values print with their quotes
                        // and an absent field prints as null.
                        print("sent", path, "tid=" + row.get("tid").getAsString(), "hint=" + row.get("hint").getAsString(),
                                "cpu=" + device.get("cpu") + " gpu=" + device.get("gpu") + " adid=" + device.get("adid")
                                        + " afid=" + device.get("afid"));
                    }
                }
            }
        }
    }
}
