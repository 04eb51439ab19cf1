// Stand-in for the live-show SDK's room entry.
package com.tortatix.show.sdk.model;

public class RoomData {
    private final String uuid;
    private final String roomid;
    private final String nick;

    public RoomData(String uuid, String roomid, String nick) {
        this.uuid = uuid;
        this.roomid = roomid;
        this.nick = nick;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getNick() {
        return nick;
    }
}
