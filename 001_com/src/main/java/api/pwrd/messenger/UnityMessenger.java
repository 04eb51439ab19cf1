/*
 * Builds one JSON payload per message and broadcasts it to every game object name registered so
 * far. The name set is copy-on-write, so sending iterates a snapshot while another thread may be
 * registering.
 */
package api.pwrd.messenger;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Messages to the game. Each one is delivered to every game object registered with
 * AddMessageCenter, as UnityPlayer.UnitySendMessage(gameObject, "OnSdkMessage", payload), where
 * payload is the JSON object {"msg": msgType, "args": [arg, ...]} (args are strings, kept as
 * they are). A message sent before any game object is registered is dropped and logged.
 */
public class UnityMessenger {
    private static final String TAG = "UnityMessenger";
    public static final String UNITY_METHOD = "OnSdkMessage";

    public static final int MSG_UNITY_HAS_SDK = 1;
    public static final int MSG_PLATFORM_LOGIN = 2;
    public static final int MSG_PLATFORM_LOGOUT = 3;
    public static final int MSG_PLATFORM_PAY_SUCCESS = 4;
    public static final int MSG_PLATFORM_BACK_KEY_DOWN = 5;

    public static final String RET_TRUE = "true";
    public static final String RET_FALSE = "false";

    /**
     * Names are never removed; a name added twice is kept once, so it still receives each message
     * only once.
     */
    private static final Set<String> sGameObjects = new CopyOnWriteArraySet<>();

    public static void AddMessageCenter(String gameObjectName) {
        sGameObjects.add(gameObjectName);
    }

    /**
     * For example, SendMessage(MSG_PLATFORM_LOGIN, "u1") builds a payload with msg 2 and args
     * ["u1"]; with no args the array is empty. A JSON failure is logged and the message is not
     * sent.
     */
    public static void SendMessage(int msgType, String... args) {
        String payload;
        try {
            JSONArray array = new JSONArray();
            for (String arg : args) {
                array.put(arg);
            }
            payload = new JSONObject().put("msg", msgType).put("args", array).toString();
        } catch (JSONException e) {
            Log.e(TAG, "SendMessage " + msgType, e);
            return;
        }
        if (sGameObjects.isEmpty()) {
            Log.w(TAG, "no game object registered, dropped: " + payload);
            return;
        }
        for (String gameObject : sGameObjects) {
            UnityPlayer.UnitySendMessage(gameObject, UNITY_METHOD, payload);
        }
    }
}
