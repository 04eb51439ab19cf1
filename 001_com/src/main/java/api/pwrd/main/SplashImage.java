/*
 * Shows a full-screen splash image in a PopupWindow over the Unity view. The constructor builds a
 * black layout holding the drawable named "splash" and wraps it in a non-focusable popup. Show and
 * Destroy both post their work to the UI thread of Unity's current activity, so the window field
 * is read and cleared on that thread. Once Destroy has dismissed the window it sets it to null,
 * and every later Show then does nothing.
 */
package api.pwrd.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;

public class SplashImage extends SplashDisplay
{
    
    public SplashImage(final Activity cxt, final int life)
    {
        Log.i("Unity", "SplashScreen.SplashScreen --> Begin, life:" + life);
        context = cxt;
        final View view = CreateContentView();
        // The popup is later made non-focusable so
        // key events still reach the activity beneath it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Log.i("Unity", "SplashScreen.SplashScreen --> popupwindow created");
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With clipping off, the popup may extend beyond the screen bounds and so cover the whole
        // display.
        window.setClippingEnabled(false);
        window.setFocusable(false);
    }
    
    View CreateContentView()
    {
        Log.i("Unity", "SplashScreen.CreateContentView --> Begin");
        final LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i("Unity", "SplashScreen.CreateContentView --> linearlayout is inited");
        final ImageView v = new ImageView(context);
        final String pkgName = UnityPlayer.currentActivity.getPackageName();
        // The drawable is looked up by name in Unity's current activity, not in context. If no
        // drawable named splash exists, getIdentifier returns 0 and getDrawable then throws
        // Resources.NotFoundException.
        final int id = UnityPlayer.currentActivity.getResources().getIdentifier("splash", "drawable", UnityPlayer.currentActivity.getPackageName());
        Log.i("Unity", "SplashScreen.CreateContentView --> getIdentifier package name:" + pkgName + " returned " + id);
        v.setImageDrawable(UnityPlayer.currentActivity.getResources().getDrawable(id));
        v.setAdjustViewBounds(true);
        // The width fills the parent and the height wraps the content. FIT_XY stretches the
        // image to those bounds.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(v);
        Log.i("Unity", "SplashScreen.CreateContentView --> End");
        return layout;
    }
    
    public void Show()
    {
        if(window != null)
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run()
                {
                    // Checked again because a Destroy posted earlier to the same UI thread may
                    // have set the window to null before this runs.
                    if(window != null)
                    {
                    	// The cast requires Unity's current activity to be a MainActivity, and the
                    	// popup is anchored to its Unity view.
                    	MainActivity mainActivity = (MainActivity)UnityPlayer.currentActivity;
                    	UnityPlayer uPlayer = mainActivity.GetUnityPlayer(); 
                        if (uPlayer != null && uPlayer.getView() != null)
                        {
                            Log.i("Unity", "SplashScreen.Show ~~~~~~~~~~~~~~~~~~~~");
                            // If the Unity view does not exist yet, the
                            // popup is silently not shown.
                            window.showAtLocation(uPlayer.getView(), Gravity.CENTER, 0, 0);
                        }
                    } else
                    {
                        Log.w("Unity", "show splash screen failed.");
                    }
                }
            });
        }
    }

    public void Destroy()
    {
        Log.i("Unity", "SplashScreen.Destroy ~~~~~~~~~~~~~~~~~~~~");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                // A window that is not showing is kept, so a later Show can still display it. Only
                // a dismissed window is cleared.
                if(window != null && window.isShowing())
                {
                    window.dismiss();
                    window = null;
                } else
                {
                    Log.w("Unity", "destroy splash screen failed.");
                }
            }

        });
    }

    /**
     * Both fields are package-private, and window becomes null after a successful Destroy.
     */
    Activity context;
    PopupWindow window;
}
