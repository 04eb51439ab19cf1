// Stand-in for the SDK core's channel user-info service: POST /onesdk/channelUser (form: userId,
// token, channelUid, realNameAuth, age, adult) keeps the latest info sent for each user.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelUserInfoHandler extends LocalServer.Handler {
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> form = request.form();
        users.put(String.valueOf(form.get("userId")), form);
        return "{\"code\":0,\"msg\":\"\"}";
    }
}
