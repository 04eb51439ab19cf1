// Stand-in for the push SDK's local notification: the values it is given.
package com.umeng.message.local;

public class UmengLocalNotification {
    public String title;
    public String content;
    public String dateTime;
    public int repeatingNum;
    public int repeatingInterval;
    public int repeatingUnit;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setRepeatingNum(int repeatingNum) {
        this.repeatingNum = repeatingNum;
    }

    public void setRepeatingInterval(int repeatingInterval) {
        this.repeatingInterval = repeatingInterval;
    }

    public void setRepeatingUnit(int repeatingUnit) {
        this.repeatingUnit = repeatingUnit;
    }
}
