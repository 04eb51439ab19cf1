// Stand-in for the redeem-code service of the function SDK: POST /c/api/redeemCode/verify, a form
// post signed with the app's key. It holds each app's redeem codes and their gifts; a code can be
// redeemed once, and it keeps which player's role redeemed it.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedeemHandler extends LocalServer.Handler {
    /** "appId/code" -> the gift */
    private static final Map<String, String> GIFTS = new ConcurrentHashMap<>();
    /** "appId/code" -> "serverId/userId/roleId" of the role that redeemed it */
    private static final Map<String, String> REDEEMED = new ConcurrentHashMap<>();

    static {
        addCode(FunctionApps.GAME_ID, "GIFT1124A", "金币x100");
        addCode(FunctionApps.GAME_ID, "GIFT1124B", "钻石x10");
    }

    /** A new redeem code of an app and the gift it gives. */
    public static void addCode(int appId, String code, String gift) {
        GIFTS.put(appId + "/" + code, gift);
    }

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> form = request.form();
        String refusal = FunctionApps.refusal(form, true, "userId", "token");
        if (refusal != null) {
            return refusal;
        }
        String code = form.get("appId") + "/" + form.get("redeemCode");
        String gift = GIFTS.get(code);
        if (gift == null) {
            return FunctionApps.reply(3001, "兑换码不存在");
        }
        if (REDEEMED.putIfAbsent(code, form.get("serverId") + "/" + form.get("userId") + "/" + form.get("roleId")) != null) {
            return FunctionApps.reply(3002, "兑换码已被使用");
        }
        return FunctionApps.reply(0, "兑换成功，获得" + gift);
    }
}
