/*
 * Runs LiveShow173's room, play, chat, gift and fans-app calls and reads what the game got from
 * UnityPlayer.messages, where each entry holds object, method and JSON payload. setUp gives
 * LiveShow173 an activity as its info listener, registers a game object, stops any play left in
 * the shared ShowHelper and then empties the message list, so each test sees only its own
 * messages.
 */
package api.pwrd.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import api.pwrd.messenger.UnityMessenger;

import com.tortatix.show.sdk.ShowHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveShow173Test {

    @Before
    public void setUp() {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        LiveShow173.setInfoListener(host);
        // A message sent while no game object is registered is dropped, so one is added; a
        // repeated name is kept only once.
        UnityMessenger.AddMessageCenter("LiveShowTest");
        ShowHelper.getInstance(host).doStop();
        UnityPlayer.messages.clear();
    }

    /** The game messages, as {msg, args...}. */
    private static String last() throws Exception {
        // Throws IndexOutOfBoundsException when nothing was sent, so it is read only after a call
        // that sends.
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        JSONObject payload = new JSONObject(message[2]);
        JSONArray args = payload.getJSONArray("args");
        // Example: {"msg":1002,"args":[""]} flattens to 1002, a comma and the empty arg, giving
        // "1002,".
        StringBuilder sb = new StringBuilder().append(payload.getInt("msg"));
        for (int i = 0; i < args.length(); i++) {
            sb.append(',').append(args.getString(i));
        }
        return sb.toString();
    }

    @Test
    public void roomListReachesTheGameOneLinePerRoom() throws Exception {
        LiveShow173.getRoomList("acc", "nick");
        // The success flag comes first, then one arg listing each room as uuid|number|name, each
        // line ending in a newline.
        assertEquals("1004,true,room-uuid-1|101|主播一\nroom-uuid-2|102|主播二\n", last());
    }

    @Test
    public void startAKnownRoomChatGiftAndStop() throws Exception {
        LiveShow173.doStart("acc", "nick", "room-uuid-2");
        assertEquals("1001,room-uuid-2", last());
        assertTrue(LiveShow173.ON_PLAYING);

        LiveShow173.sendChat("hello");
        // Chat does not reach the game; it is read from the chats of the same ShowHelper instance.
        assertEquals("hello", ShowHelper.getInstance(null).chats.get(ShowHelper.getInstance(null).chats.size() - 1));
        LiveShow173.sendGift("player", "server1", "rose", "g1", "3", "hi", "token");
        assertEquals("1006,true,发送礼物成功", last());

        LiveShow173.doStop();
        assertEquals("1003,播放停止", last());
        assertFalse(LiveShow173.ON_PLAYING);

        LiveShow173.sendGift("player", "server1", "rose", "g1", "3", "hi", "token");
        assertEquals("1006,false,not in a room", last());
    }

    @Test
    public void unknownRoomIsReportedAsFailed_startWithoutRoomLogsIn() throws Exception {
        LiveShow173.doStart("acc", "nick", "no-such-room");
        assertEquals("1002,", last());
        assertFalse(LiveShow173.ON_PLAYING);

        int before = UnityPlayer.messages.size();
        // An empty room id sends the game nothing, yet still leaves a non-empty uuid in
        // LiveShow173.
        LiveShow173.doStart("acc", "nick", "");
        assertEquals(before, UnityPlayer.messages.size());
        assertTrue(LiveShow173.getUuid() != null && !LiveShow173.getUuid().isEmpty());
    }

    @Test
    public void callAppWithoutTheFansAppShowsItsDialog() {
        LiveShow173.callApp();
        // Idling runs the work posted to the main looper before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还没有安装“艺气山”App",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
