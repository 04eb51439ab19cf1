/*
 * Plays a bundled splash video in a popup laid over the Unity player's view. The constructor only
 * builds the view and the popup. Show, on the UI thread, anchors the popup and starts playback,
 * and Destroy stops playback and dismisses the popup. The window field also serves as state: once
 * Destroy sets it to null, later Show or Destroy calls do nothing.
 */
package api.pwrd.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

/**
 * Full-screen popup over the Unity view that plays the "wmlogo" raw video (layout "splashvideo")
 * and keeps its last frame until the game calls DestroySplashScreen.
 */
public class SplashVideo extends SplashDisplay
{
    public SplashVideo(final Activity cxt, final int life)
    {
        Log.i("Unity", "SplashVideo.SplashVideo --> Begin, life:" + life);
        context = cxt;
        final View view = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("splashvideo", "layout", context.getPackageName()), null);
        // The layout's only child is the VideoView.
        video = (VideoView) ((ViewGroup) view).getChildAt(0);
        // Returning true marks the error as handled, so VideoView shows no error dialog, and the
        // black popup stays up until Destroy.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                Log.w("Unity", "SplashVideo play error " + what + "/" + extra);
                return true;
            }
        });
        // The popup is not focusable, so key events still reach the activity; with clipping off it
        // may cover the full screen.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setClippingEnabled(false);
    }

    public void Show()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Shown once; a later focus gain, or a Show after Destroy, changes nothing.
                if (window == null || window.isShowing())
                {
                    return;
                }
                UnityPlayer uPlayer = ((MainActivity) UnityPlayer.currentActivity).GetUnityPlayer();
                // Without the Unity view there is no anchor, so nothing is shown; the window stays
                // unshown and a later Show can retry.
                if (uPlayer != null && uPlayer.getView() != null)
                {
                    Log.i("Unity", "SplashVideo.Show");
                    window.showAtLocation(uPlayer.getView(), Gravity.CENTER, 0, 0);
                    // The URI is set only after the popup is showing, so the VideoView is attached
                    // before playback starts.
                    video.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/"
                            + context.getResources().getIdentifier("wmlogo", "raw", context.getPackageName())));
                    video.start();
                }
            }
        });
    }

    public void Destroy()
    {
        Log.i("Unity", "SplashVideo.Destroy");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (window != null)
                {
                    // Playback is stopped before the popup goes away, and window is cleared even
                    // when it was never shown.
                    video.stopPlayback();
                    if (window.isShowing())
                    {
                        window.dismiss();
                    }
                    window = null;
                }
            }
        });
    }

    Activity context;
    PopupWindow window;
    VideoView video;
}
