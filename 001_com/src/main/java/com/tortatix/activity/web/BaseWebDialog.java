/*
 * Hosts a Brower web view in a frameless DialogFragment whose window lets outside touches pass
 * through, does not dim what lies behind, has no title and keeps the system bars hidden.
 * onCreateView builds the browser, and createDialog applies the window setup. From Android N on,
 * createDialog runs inside onCreateDialog. On older releases onCreateDialog returns the plain
 * dialog, and onCreateView then calls createDialog, which works on getDialog(). Subclasses share
 * the browser field and use setDialogSize and setDialogPosition, which take dp values and only act
 * once the dialog exists.
 */
package com.tortatix.activity.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ScreenMetrics;
import com.tortatix.activity.widget.Brower;

public class BaseWebDialog extends DialogFragment {

    /**
     * Created in onCreateView; the Back-key listener reads it and does nothing while it is null.
     */
    protected Brower browser;

    /**
     * Width and height are in dp and are converted to pixels with ScreenMetrics before
     * window.setLayout. Both must be greater than 0, so 300 x 0 leaves the window size unchanged.
     * Does nothing when called before the dialog has been created.
     */
    protected void setDialogSize(int width, int height) {
        PLog.d("width = " + width + ", height = " + height);
        if (width > 0 && height > 0) {
            Dialog dialog = this.getDialog();
            if (dialog == null) {
                PLog.e("dialog is null!");
                return;
            }

            Window window = dialog.getWindow();
            if (window != null) {
                width = ScreenMetrics.getInstance().dpToPx(this.getActivity(), width);
                height = ScreenMetrics.getInstance().dpToPx(this.getActivity(), height);
                PLog.d("w = " + width + ", h = " + height);
                window.setLayout(width, height);
            }

        }
    }

    /**
     * x and y are in dp and become window offsets from the top left. Both must be greater than 0,
     * so a zero on either axis keeps the default position.
     */
    protected void setDialogPosition(int x, int y) {
        PLog.d("x = " + x + ", y = " + y);
        if (x > 0 && y > 0) {
            Dialog dialog = this.getDialog();
            if (dialog == null) {
                PLog.e("dialog is null!");
                return;
            }
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                x = ScreenMetrics.getInstance().dpToPx(this.getActivity(), x);
                y = ScreenMetrics.getInstance().dpToPx(this.getActivity(), y);
                PLog.d("xPos = " + x + ", yPos = " + y);
                // With LEFT|TOP gravity the window manager reads lp.x and lp.y as offsets from the
                // top-left corner instead of from the centre.
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.x = x;
                lp.y = y;
                window.setAttributes(lp);
            }
        }
    }

    public boolean isDialogShowing() {
        Dialog dialog = this.getDialog();
        // False before the dialog is created.
        return dialog != null ? dialog.isShowing() : false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the frameless style is in place before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, -1);
    }

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Log.e("activitysdk", "SDK_INT = " + Build.VERSION.SDK_INT);
        // Below N the stock dialog is returned unchanged, and the window setup waits for
        // onCreateView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return createDialog(savedInstanceState);
        }
    }

    private Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog;
        // From N on this is reached from onCreateDialog, so a new dialog is built. On older
        // releases it is reached from onCreateView, after the stock dialog already exists, and
        // that dialog is reused.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = this.getDialog();
        }

        if (dialog == null) {
            PLog.e("dialog is null!!!");
        } else {
            final Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind
                // it.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // requestFeature only works before the dialog's content is set, which is why this
                // runs during dialog or view creation.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The ternary binds last, so all three checks form its condition. Only a
                    // released Back key with a browser present goes to browser.onBack(), whose
                    // result decides whether the key is consumed. Every other key returns false,
                    // and the dialog handles it as usual.
                    return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && BaseWebDialog.this.browser != null ? BaseWebDialog.this.browser.onBack() : false;
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (window != null) {
                    final View decorView = window.getDecorView();
                    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(flags);
                    decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the system clears the fullscreen flag, for example after the
                            // user reveals the bars, the same flags are applied again so the
                            // dialog returns to immersive mode.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
                }
            }
        }

        return dialog;
    }

    @SuppressLint("JavascriptInterface")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        browser = new Brower(this.getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        browser.setLayoutParams(layoutParams);
        browser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Below N onCreateDialog skipped the window setup, so it is applied here to the existing
        // dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            createDialog(savedInstanceState);
        }
        return browser;
    }
}
