/*
 * Drives OneSDKAnalyticsAPI with one shared role and reads back two kinds of evidence.
 * Robolectric's captured log shows what the SDK core and its channel received of the role. The
 * request bodies recorded at /rc show the flow events. setRole should come first: it turns on the
 * SDK's debug log and moves the log cursor past older lines. Role calls print right after draining
 * the main looper, while flow-event calls print nothing and are confirmed later by uploaded.
 * logsSeen and requestsSeen are cursors, so each log line and each upload is examined at most
 * once.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.LocalServer;

/**
 * The game's part of the SDK core's analytics API (OneSDKAnalyticsAPI), as a game calls it from its
 * activity: static methods that report the role and the game's flow events. The role calls print
 * the role the SDK core and its channel were handed (their debug log); {@link #uploaded} waits for
 * the analytics SDK's next upload and prints the game's events that reached the collection server
 * (/rc). Run them through Launch's -Dcalls (README shows a run).
 */
public final class OneSDKAnalyticsGame {
    /** The game's task id in the analytics SDK (DfgaAnalytics.GAME_TASK_ID). */
    private static final String GAME_TASK_ID = "3";

    /** Game events stamped from here on are printed by uploaded. */
    private static final long START = System.currentTimeMillis();

    /**
     * Shared by all role calls; until setRole runs it is a OneSDKUserInfo with no fields set.
     */
    private static OneSDKUserInfo role = new OneSDKUserInfo();
    /** The SDK's log lines and the uploads to /rc seen so far. */
    private static int logsSeen;
    /**
     * Never reset, so uploads already scanned by an earlier uploaded call are skipped by later
     * ones.
     */
    private static int requestsSeen;

    private OneSDKAnalyticsGame() {
    }

    private static OneSDKAnalyticsAPI api() {
        return OneSDKAnalyticsAPI.getInstance();
    }

    /** Runs the posted reports, then prints what the SDK core and its channel logged of the role. */
    private static void printRoleHandedOver() {
        // Runs the reports posted to the main looper so their log lines exist before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The loop moves logsSeen to the end of the log, so lines of other tags are consumed
        // without printing and never looked at again.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if ("OneSDKCore".equals(item.tag) && item.msg.startsWith("OneSDKUserInfo:")) {
                System.out.println("OneSDKAnalyticsGame OneSDKCore " + item.msg);
            } else if ("OneSDKChannel".equals(item.tag) && item.msg.startsWith("submit")) {
                // Keeps only the text before the message's first colon. A message "submitX:data"
                // prints as "submitX", leaving out the role data after it.
                System.out.println("OneSDKAnalyticsGame OneSDKChannel " + item.msg.substring(0, item.msg.indexOf(':')));
            }
        }
    }

    /** The role the next calls report; the SDK's debug log is turned on to show its hand-over. */
    public static void setRole(String roleId, String roleName, String lv, int zoneId, String zoneName, String vip) {
        // Debug logging goes on before any role call, since printRoleHandedOver finds the
        // hand-over only in those log lines.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(true);
        // Only lines logged after this call are printed by the role calls that follow.
        logsSeen = ShadowLog.getLogs().size();
        // A new object each time, so no field of the previous role carries over.
        role = new OneSDKUserInfo();
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setLv(lv);
        role.setZoneId(zoneId);
        role.setZoneName(zoneName);
        role.setVip(vip);
    }

    public static void roleCreate(String ip, String port) {
        api().trackEventRoleCreate(role, ip, port);
        printRoleHandedOver();
    }

    public static void roleLogin(String ip, String port) {
        api().trackEventRoleLogin(role, ip, port);
        printRoleHandedOver();
    }

    public static void roleLoginError(String ip, String port, String code, String message) {
        api().trackEventRoleLoginError(role, ip, port, code, message);
        printRoleHandedOver();
    }

    public static void roleLogout() {
        api().trackEventRoleLogout(role);
        printRoleHandedOver();
    }

    /** The role reached level lv. */
    public static void roleLevelUp(String lv) {
        // Changes the shared role, so every later call reports the new level too.
        role.setLv(lv);
        api().trackEventRoleUpdate(role);
        printRoleHandedOver();
    }

    public static void serverList(String status, String url, String errorCode, String errorMsg) {
        // status must be an exact constant name of the enum; Enum.valueOf throws
        // IllegalArgumentException otherwise. The same holds for resDec, resReq and updateAsset.
        api().tortatixGameGetServerListEvent(OneSDKAnalyticsAPI.TortatixGameGetServerListEventStatus.valueOf(status), url, errorCode, errorMsg);
    }

    public static void resDec(String status, String errorMsg) {
        api().tortatixGameResDecEvent(OneSDKAnalyticsAPI.TortatixGameResDecEventStatus.valueOf(status), errorMsg);
    }

    public static void resReq(String status, String url, String errorCode, String errorMsg) {
        api().tortatixGameResReqEvent(OneSDKAnalyticsAPI.TortatixGameResReqEventStatus.valueOf(status), url, errorCode, errorMsg);
    }

    public static void updateAsset(String status, String url, String errorCode, String errorMsg) {
        api().tortatixGameUpdateAssetEvent(OneSDKAnalyticsAPI.TortatixGameUpdateAssetEventStatus.valueOf(status), url, errorCode, errorMsg);
    }

    public static void trackEvent(String event, String key, String value) {
        // Each event carries a single key and value.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(key, value);
        api().tortatixTrackEvent(event, paramMap);
    }

    /**
     * Lets the main looper run until the analytics SDK's next upload to /rc that carries game events
     * (at most 15 s), then prints each game event of the uploads not printed yet:
     * "OneSDKAnalyticsGame /rc <event> <hint>".
     */
    public static void uploaded() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int printed = 0;
        // Ends after the first pass that printed at least one event, having printed every matching
        // event of all new uploads in that pass. Otherwise it ends after 15 s, printing nothing
        // and throwing nothing.
        while (printed == 0 && System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock on by 20 ms and runs the tasks that come due.
            // The sleep lets 20 ms of real time pass for other threads, such as the one receiving
            // uploads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            List<LocalServer.Request> requests = LocalServer.received("/rc");
            for (; requestsSeen < requests.size(); requestsSeen++) {
                for (JsonElement element : JsonParser.parseString(requests.get(requestsSeen).body).getAsJsonObject().getAsJsonArray("events")) {
                    JsonObject event = element.getAsJsonObject();
                    // Prints only events of the game's task id stamped since the class loaded; ts
                    // is a millisecond count held as a string. Example: tid "3" with ts START+500
                    // prints, while tid "1" or a ts before START is skipped. The skipped upload
                    // still counts as seen.
                    if (GAME_TASK_ID.equals(event.get("tid").getAsString()) && Long.parseLong(event.get("ts").getAsString()) >= START) {
                        System.out.println("OneSDKAnalyticsGame /rc " + event.get("k").getAsString() + " " + event.get("hint").getAsString());
                        printed++;
                    }
                }
            }
        }
    }
}
