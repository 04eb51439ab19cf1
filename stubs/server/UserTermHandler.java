// Stand-in for the user-terms service of the function SDK (com.brimemex.userterm): POST
// /newapi/tips/check and /newapi/tips/agree, form posts signed with the app's key. It holds the
// terms each app shows on each channel and the devices that agreed to them: the check asks a
// device to agree while it has not agreed to the current terms, and each agreement is recorded.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserTermHandler extends LocalServer.Handler {
    /** "appId/channelId" -> the two parts of its terms (HTML) */
    private static final Map<String, String[]> TERMS = new ConcurrentHashMap<>();
    /** "appId/channelId/ndid" of the devices that agreed to the current terms */
    private static final Set<String> AGREED = ConcurrentHashMap.newKeySet();

    static {
        setTerms(FunctionApps.GAME_ID, 5,
                "<body><p>我们更新了《<a href=\"https://static.games.example/www/contract.html\">用户协议</a>》和"
                        + "《<a href=\"https://static.games.example/www/privacy.html\">个人信息保护政策</a>》，请您阅读并同意后继续游戏。</p></body>",
                "<body><p>您需要同意更新后的协议才能继续游戏。</p></body>");
    }

    /** New terms of an app on a channel: every device is asked to agree to them again. */
    public static void setTerms(int appId, int channelId, String part1, String part2) {
        String terms = appId + "/" + channelId;
        TERMS.put(terms, new String[]{part1, part2});
        AGREED.removeIf(agreement -> agreement.startsWith(terms + "/"));
    }

    /** Whether the device agreed to the current terms of the app on the channel. */
    public static boolean agreed(int appId, int channelId, String ndid) {
        return AGREED.contains(appId + "/" + channelId + "/" + ndid);
    }

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> form = request.form();
        String refusal = FunctionApps.refusal(form, false, "device");
        if (refusal != null) {
            return refusal;
        }
        String terms = form.get("appId") + "/" + form.get("channelId");
        JsonObject device = JsonParser.parseString(form.get("device")).getAsJsonObject();
        if (!device.has("ndid") || device.get("ndid").getAsString().isEmpty()) {
            return FunctionApps.reply(1002, "缺少参数ndid");
        }
        String agreement = terms + "/" + device.get("ndid").getAsString();
        if (request.path.equals("/newapi/tips/agree")) {
            AGREED.add(agreement);
            return FunctionApps.reply(0, "");
        }
        if (!request.path.equals("/newapi/tips/check")) {
            return FunctionApps.reply(404, "no such service");
        }
        String[] parts = TERMS.get(terms);
        JsonObject result = new JsonObject();
        boolean ask = parts != null && !AGREED.contains(agreement);
        // status 0: the device is to agree to the terms in tipsConfig
        result.addProperty("status", ask ? 0 : 1);
        if (ask) {
            JsonObject tipsConfig = new JsonObject();
            tipsConfig.addProperty("contentPart1", entities(parts[0]));
            tipsConfig.addProperty("contentPart2", entities(parts[1]));
            result.add("tipsConfig", tipsConfig);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("result", result);
        return answer.toString();
    }

    /** The parts travel as HTML whose markup is written as entities, as the SDK reads them. */
    private static String entities(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
