// Stand-in for the live-show SDK (its servers and native player are not here). It holds a room
// list, logs in the account that starts a show, plays a known room and refuses an unknown one,
// takes chat and gifts only while a room plays, and reports each step to the info listener with
// the SDK's event codes (1000 login start, 1002 logged in, 1008 play request, 1009 playing,
// 1010 stopped, 1012-1014 chat, 1015-1017 gift, 1020 room list). Answers come at once.
package com.tortatix.show.sdk;

import android.content.Context;

import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.RoomData;
import com.tortatix.show.sdk.model.Rooms;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShowHelper {
    private static ShowHelper sInstance;

    /** The rooms now on air; a test may change them. */
    public final List<RoomData> rooms = new ArrayList<>();
    public final List<String> chats = new ArrayList<>();
    public final List<String> gifts = new ArrayList<>();
    public boolean debugMode = true;
    public String playingRoom;

    private InfoListener infoListener;

    private ShowHelper() {
        rooms.add(new RoomData("room-uuid-1", "101", "主播一"));
        rooms.add(new RoomData("room-uuid-2", "102", "主播二"));
    }

    public static synchronized ShowHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShowHelper();
        }
        return sInstance;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    private void info(int what, Object... objs) {
        if (infoListener != null) {
            infoListener.onInfo(what, objs);
        }
    }

    private RoomData find(String uuid) {
        for (RoomData room : rooms) {
            if (room.getUuid().equals(uuid)) {
                return room;
            }
        }
        return null;
    }

    private void play(RoomData room) {
        playingRoom = room.getUuid();
        info(1008, "rtmp://live.example/live/" + room.getRoomid());
        info(1009);
    }

    public void doStart(String gameId, String account, String nick, HttpCallBackListener<String> listener) {
        info(1000);
        if (account == null || account.isEmpty()) {
            info(1001);
            listener.fail(400, new IllegalArgumentException("account"));
            return;
        }
        String uuid = UUID.nameUUIDFromBytes((gameId + "|" + account).getBytes()).toString();
        info(1002, new LoginInfo(uuid));
        if (rooms.isEmpty()) {
            info(1007);
            listener.fail(404, new IllegalStateException("no room on air"));
            return;
        }
        play(rooms.get(0));
        listener.success(uuid);
    }

    public void doStartByRoomId(String uuid, HttpCallBackListener<String> listener) {
        RoomData room = find(uuid);
        if (room == null) {
            listener.fail(404, new IllegalArgumentException("no room " + uuid));
            return;
        }
        play(room);
        listener.success(uuid);
    }

    public void doStop() {
        if (playingRoom != null) {
            playingRoom = null;
            info(1010);
        }
    }

    public void getRoomList(String gameId, String account, String nick, HttpCallBackListener<Rooms> listener) {
        info(1020);
        listener.success(new Rooms(new ArrayList<>(rooms)));
    }

    public void sendChat(String message, HttpCallBackListener<Result> listener) {
        info(1012);
        if (playingRoom == null) {
            info(1014);
            listener.fail(403, new IllegalStateException("not in a room"));
            return;
        }
        chats.add(message);
        info(1013);
        listener.success(new Result(message));
    }

    public void sendGift(String playerName, String giftName, String giftCount, String plat, String serverName,
                         String playerMessage, String giftId, String token, HttpCallBackListener<Result> listener) {
        info(1015);
        if (playingRoom == null) {
            info(1017, "not in a room");
            listener.fail(403, new IllegalStateException("not in a room"));
            return;
        }
        gifts.add(playerName + "|" + serverName + "|" + giftId + "|" + giftName + "|" + giftCount + "|" + playerMessage);
        info(1016);
        listener.success(new Result(giftName));
    }
}
