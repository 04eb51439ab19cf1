/*
 * Checks how UnityMessenger fans a message out: with no game object registered it is dropped and
 * logged, and afterwards each distinct registered object gets one UnitySendMessage whose payload
 * is JSON with msg and an args array.
 */
package api.pwrd.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UnityMessengerTest {

    @Test
    public void messageReachesEveryRegisteredGameObject_droppedBeforeAny() throws Exception {
        // The registered set is static and other tests add to it, so it is emptied by reflection
        // first.
        Field field = UnityMessenger.class.getDeclaredField("sGameObjects");
        field.setAccessible(true);
        ((Set<?>) field.get(null)).clear();
        UnityPlayer.messages.clear();

        UnityMessenger.SendMessage(UnityMessenger.MSG_PLATFORM_LOGIN, UnityMessenger.RET_TRUE, "0");
        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("UnityMessenger").get(0).msg.contains("dropped"));

        UnityMessenger.AddMessageCenter("SdkListener");
        UnityMessenger.AddMessageCenter("Other");
        // A repeated name is kept once, and the order of first addition is kept, as the two
        // messages in that order show.
        UnityMessenger.AddMessageCenter("SdkListener");
        UnityMessenger.SendMessage(1004, UnityMessenger.RET_TRUE, "u1|r1|nick\nu2|r2|x");

        assertEquals(2, UnityPlayer.messages.size());
        assertEquals("SdkListener", UnityPlayer.messages.get(0)[0]);
        assertEquals("Other", UnityPlayer.messages.get(1)[0]);
        String[] message = UnityPlayer.messages.get(0);
        assertEquals(UnityMessenger.UNITY_METHOD, message[1]);
        JSONObject payload = new JSONObject(message[2]);
        assertEquals(1004, payload.getInt("msg"));
        assertEquals(UnityMessenger.RET_TRUE, payload.getJSONArray("args").getString(0));
        // Args keep their text as given, newlines included.
        assertEquals("u1|r1|nick\nu2|r2|x", payload.getJSONArray("args").getString(1));
    }
}
