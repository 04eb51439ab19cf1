// Stand-in for the SDK core's sign-in server: POST /onesdk/login (form: channelUid, channelToken,
// appId, channelId, ...) issues the SDK account of a channel account: the same user id each time
// the same channel uid of the same app and channel signs in, and a new token for each sign-in.
package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelLoginHandler extends LocalServer.Handler {
    private final Map<String, String> userIds = new ConcurrentHashMap<>();

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> form = request.form();
        String channelUid = form.get("channelUid");
        if (channelUid == null || channelUid.isEmpty() || form.get("channelToken") == null || form.get("channelToken").isEmpty()) {
            return "{\"code\":1001,\"msg\":\"channelUid and channelToken are required\"}";
        }
        String account = form.get("appId") + "/" + form.get("channelId") + "/" + channelUid;
        String userId = userIds.computeIfAbsent(account, a -> String.valueOf(100000 + userIds.size() + 1));
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"userId\":\"" + userId + "\",\"token\":\""
                + UUID.randomUUID() + "\",\"extraOne\":\"\"}}";
    }
}
