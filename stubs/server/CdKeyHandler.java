// Stand-in for the CD-key (activation code) service of the function SDK: POST
// /newapi/actcode/query and /newapi/actcode/exchange, form posts signed with the app's key. It
// holds the game servers that ask for an activation code, the codes of each app (each one can be
// used once) and the players each code activated, and answers from them.
package server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CdKeyHandler extends LocalServer.Handler {
    /** "appId/serverId" of the game servers where a player needs an activation code */
    private static final Set<String> GATED = ConcurrentHashMap.newKeySet();
    /** code -> "appId/" of its app, then "appId/serverId/userId" of the player it activated */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** "appId/serverId/userId" of the activated players */
    private static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();

    static {
        requireActivation(FunctionApps.GAME_ID, 1);
        addCode(FunctionApps.GAME_ID, "ACT1124A");
        addCode(FunctionApps.GAME_ID, "ACT1124B");
        addCode(FunctionApps.GAME_ID, "ACT1124C");
    }

    /** Players of this game server need an activation code. */
    public static void requireActivation(int appId, int serverId) {
        GATED.add(appId + "/" + serverId);
    }

    /** A new activation code of an app. */
    public static void addCode(int appId, String code) {
        CODES.put(code, appId + "/");
    }

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> form = request.form();
        String refusal = FunctionApps.refusal(form, false, "userId", "token");
        if (refusal != null) {
            return refusal;
        }
        String userId = form.get("userId");
        String server = form.get("appId") + "/" + form.get("serverId");
        String player = server + "/" + userId;
        if (request.path.equals("/newapi/actcode/query")) {
            int open = GATED.contains(server) && !ACTIVATED.contains(player) ? 1 : 0;
            return "{\"code\":0,\"msg\":\"\",\"result\":{\"openActCode\":" + open + "}}";
        }
        if (!request.path.equals("/newapi/actcode/exchange")) {
            return FunctionApps.reply(404, "no such service");
        }
        String code = form.get("code");
        if (code == null || !CODES.getOrDefault(code, "").startsWith(form.get("appId") + "/")) {
            return FunctionApps.reply(2001, "激活码无效，请检查后重新输入");
        }
        if (!CODES.replace(code, form.get("appId") + "/", player)) {
            return FunctionApps.reply(2002, "激活码已被使用");
        }
        ACTIVATED.add(player);
        return FunctionApps.reply(0, "激活成功");
    }
}
