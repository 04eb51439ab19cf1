// Stand-in for the analytics collection servers (the client log host and the two log hosts of
// com.tortatix.dfga.sdk): GET /getconfig answers the upload schedule it holds; POST /rc, /rcwarn,
// /sdklog and /upload/save are kept (LocalServer.received) and accepted with code 0 when their
// ts/key signature checks out.
package server;

public class DfgaHandler extends LocalServer.Handler {

    /**
     * The signing secret as the SDK's code names it.
     */
    private static final String SECRET = "YOUR_SIGN_SECRET";

    /**
     * The schedule /getconfig answers: seconds between uploads, and the batch in pieces of 5
     * events.
     */
    public static final int INTERVAL_TIME = 5;
    public static final int PIECE = 20;

    @Override
    protected String answer(LocalServer.Request request) {
        if ("/getconfig".equals(request.path)) {
            if (!request.query.containsKey("aid") || !request.query.containsKey("tid")) {
                return "{\"code\":2,\"message\":\"aid and tid are required\"}";
            }
            return "{\"code\":0,\"message\":\"ok\",\"config\":{\"intervalTime\":" + INTERVAL_TIME
                    + ",\"piece\":" + PIECE + "}}";
        }
        String ts = request.headers.get("ts");
        String key = request.headers.get("key");
        if (ts == null || key == null || !key.equals(LocalServer.hex("SHA-1", ts + SECRET + request.length))) {
            return "{\"code\":1,\"message\":\"bad signature\"}";
        }
        return "{\"code\":0,\"message\":\"ok\"}";
    }
}
