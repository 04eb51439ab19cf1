// Stand-in for the game platform's registry of the function SDK's apps, which its anti-addiction,
// CD-key, redeem and user-terms services share: the app key of each app id, and the check of the two
// signatures the SDK puts on its requests with that key.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class FunctionApps {
    /** The game's app id and the app key the platform gave it. */
    public static final int GAME_ID = 1124;
    public static final String GAME_KEY = "k7Qm2xWp9Lr4Tz8Vb3Nc6Hd1Jf5Gs0Ya";

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>(Map.of(String.valueOf(GAME_ID), GAME_KEY));

    private FunctionApps() {
    }

    /**
     * The CD-key requests' signature: the key's characters 1-3, 10-15, 18-19 and 25-29 (from 0).
     */
    private static boolean signed(Map<String, String> form) {
        String key = KEYS.get(String.valueOf(form.get("appId")));
        return key != null && sign(key.substring(1, 4) + key.substring(10, 16) + key.substring(18, 20)
                + key.substring(25, 30), form).equals(form.get("sign"));
    }

    /**
     * The anti-addiction and redeem requests' signature: the key's characters 1-2, 7-11, 15-17 and
     * 25-30 (from 0).
     */
    private static boolean signedLegacy(Map<String, String> form) {
        String key = KEYS.get(String.valueOf(form.get("appId")));
        return key != null && sign(key.substring(1, 3) + key.substring(7, 12) + key.substring(15, 18)
                + key.substring(25, 31), form).equals(form.get("sign"));
    }

    /**
     * Base64 of the SHA-256 of the secret followed by every other field, sorted by name, as
     * "name=value" joined with "&".
     */
    private static String sign(String secret, Map<String, String> form) {
        StringBuilder message = new StringBuilder(secret);
        String separator = "";
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign")) {
                message.append(separator).append(field.getKey()).append('=').append(field.getValue());
                separator = "&";
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(message.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The refusal of a request: code 1001 when its sign is not the app's (legacy: the anti-addiction
     * and redeem signature, else the CD-key one), 1002 when a field it needs is empty; else null.
     */
    static String refusal(Map<String, String> form, boolean legacy, String... needed) {
        if (!(legacy ? signedLegacy(form) : signed(form))) {
            return reply(1001, "签名错误");
        }
        for (String field : needed) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return reply(1002, "缺少参数" + field);
            }
        }
        return null;
    }

    /** An answer of a code and a message alone. */
    static String reply(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
