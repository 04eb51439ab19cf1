// Stand-in for the Unity engine's player: an empty view that stands for the game's screen.
// UnitySendMessage prints one line "UnitySendMessage <obj> <method> <msg>" to standard output and
// keeps the messages, in order, for tests to read.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Each message as {obj, method, msg}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    /**
     * Reaches no game object; Unity calls the named GameObject's method with msg.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[]{obj, method, msg});
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
    }
}
