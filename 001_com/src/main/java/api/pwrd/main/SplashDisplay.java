/*
 * Defines a splash screen that can be shown and destroyed, plus a factory that picks the image or
 * video kind by type and falls back to the image kind.
 */
package api.pwrd.main;

import android.app.Activity;

public abstract class SplashDisplay {

    public enum SplashDisplayType {
        IMAGE,
        VIDEO
    }

    public static SplashDisplay create(Activity activity, SplashDisplayType type) {
        SplashDisplay result = null;
        switch (type) {
            case IMAGE : {
                result = new SplashImage(activity, 0);
                break;
            }
            case VIDEO : {
                result = new SplashVideo(activity, 0);
                break;
            }
            default : {
            }
        }

        // Any type without a case of its own still ends up with an image splash.
        if (result == null) {
            result = new SplashImage(activity, 0);
        }
        return result;
    }

    public abstract void Show();

    public abstract void Destroy();

}
