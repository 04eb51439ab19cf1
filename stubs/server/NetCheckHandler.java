// Stand-in for the network-check API of com.tortatix.dfga.sdk (json.ApiClient, on the client log
// host under /check/) and for what that check looks at: the SDK's login URL (/check/login) and the
// game's update files (/check/update/<name>). The configurations are answered from the tables it
// holds, which tests fill with the put methods; a submitted MD5 list is checked against the
// update files it serves.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetCheckHandler extends LocalServer.Handler {

    private static final Gson GSON = new Gson();
    private static final String UPDATE = "/check/update/";

    /**
     * The SDK's entry: the login URL the check probes, and its name.
     */
    private static final Map<String, Object> SDK = map("checkUrl", LocalServer.URL + "/check/login", "name", "dfga");
    /** game app id -> game id */
    private static final Map<String, Integer> GAMES = new ConcurrentHashMap<>();
    /** "gameId/serverName" -> the server's "ip:port" list */
    private static final Map<String, String> SERVERS = new ConcurrentHashMap<>();
    /** game id -> ping count and thresholds */
    private static final Map<String, Map<String, Object>> PING = new ConcurrentHashMap<>();
    /** game id -> first, second, third update URL */
    private static final Map<String, Map<String, Object>> UPDATES = new ConcurrentHashMap<>();
    /** update file name -> content */
    private static final Map<String, String> FILES = new ConcurrentHashMap<>();

    public static void putGame(int appId, int gameId) {
        GAMES.put(String.valueOf(appId), gameId);
    }

    public static void putServer(int gameId, String serverName, String ipPorts) {
        SERVERS.put(gameId + "/" + serverName, ipPorts);
    }

    public static void putPingConfig(int gameId, int pingCount, int maxLoss, int maxAvg, int maxTime) {
        PING.put(String.valueOf(gameId), map("pingCount", pingCount, "maxLoss", maxLoss, "maxAvg", maxAvg, "maxTime", maxTime));
    }

    public static void putUpdateConfig(int gameId, String firstUrl, String secondUrl, String thirdUrl) {
        UPDATES.put(String.valueOf(gameId), map("firstUrl", firstUrl, "secondUrl", secondUrl, "thirdUrl", thirdUrl));
    }

    /**
     * Serves content under /check/update/name and gives that path.
     */
    public static String putFile(String name, String content) {
        FILES.put(name, content);
        return UPDATE + name;
    }

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> q = request.query;
        if (request.path.startsWith(UPDATE)) {
            String content = FILES.get(request.path.substring(UPDATE.length()));
            return content != null ? content : "";
        }
        switch (request.path) {
            case "/check/login":
                return answer(0, "ok", null);
            case "/check/sdkconfig":
                return q.containsKey("sdkAppId") ? answer(0, "ok", SDK) : answer(2, "sdkAppId is required", null);
            case "/check/gameconfig":
                Integer gameId = GAMES.get(String.valueOf(q.get("appId")));
                return gameId != null ? answer(0, "ok", map("gameId", gameId)) : answer(1, "no such game", null);
            case "/check/gameservers":
                List<Map<String, Object>> servers = new ArrayList<>();
                String ipPorts = SERVERS.get(q.get("gameId") + "/" + q.get("serverName"));
                if (ipPorts != null) {
                    servers.add(map("ipPorts", ipPorts));
                }
                return answer(0, "ok", servers);
            case "/check/pingconfig":
                return held(PING.get(String.valueOf(q.get("gameId"))));
            case "/check/updateconfig":
                return held(UPDATES.get(String.valueOf(q.get("gameId"))));
            case "/check/md5":
                return checkMd5(q.get("gameId"), request.body);
            default:
                return answer(404, "no such api", null);
        }
    }

    /**
     * The list must be the MD5s of the game's update files, in the order of its update URLs.
     */
    private static String checkMd5(String gameId, String body) {
        Map<String, Object> urls = UPDATES.get(String.valueOf(gameId));
        if (urls == null) {
            return answer(1, "no such game", null);
        }
        List<String> expected = new ArrayList<>();
        for (Object url : urls.values()) {
            if (url != null && !url.toString().isEmpty()) {
                String path = URI.create(url.toString()).getPath();
                String content = path.startsWith(UPDATE) ? FILES.get(path.substring(UPDATE.length())) : null;
                expected.add(content == null ? "" : LocalServer.hex("MD5", content));
            }
        }
        List<String> sent = GSON.fromJson(body, new TypeToken<List<String>>() { }.getType());
        return expected.equals(sent) ? answer(0, "ok", null) : answer(1, "md5 mismatch", null);
    }

    private static String held(Object data) {
        return data != null ? answer(0, "ok", data) : answer(1, "not configured", null);
    }

    private static String answer(int code, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", GSON.toJsonTree(data));
        return answer.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
