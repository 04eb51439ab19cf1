// Stand-in for the Unity engine's activity: it makes the player view its content, is the
// engine's current activity, and the engine consumes the back key.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Unlike Unity's activity, this one never pauses, resumes or destroys its player.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
