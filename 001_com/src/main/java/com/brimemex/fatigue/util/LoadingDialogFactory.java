/*
 * Builds, but does not show, a non-cancelable, untitled loading dialog from the
 * lib_fatigue_dialog_loading layout. The layout's message text is set to msg, and its stop icon
 * triggers the caller's listener. The dialog is centered with wrap-content height. Its width is
 * fixed in landscape and capped by screen width in portrait. The caller must show the dialog and
 * dismiss it.
 */
package com.brimemex.fatigue.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialogFactory {

    public static Dialog createLoadingDialog(Context context, String msg, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "lib_fatigue_dialog_loading"), null);

        // Back presses and outside touches are disabled, so this listener is the caller's only
        // built-in way to react and dismiss.
        v.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_stop_icon", "id")).setOnClickListener(onClickListener);

        ((TextView) v.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_message", "id"))).setText("" + msg);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // In portrait, the width is the smaller of screen width minus 60px and 300dp. On a 1080px
        // screen at density 3: min(1020, 900) = 900px.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ResourceUtil.dpToPx(context, 380);
        } else {
            params.width = Math.min(dm.widthPixels - 60, ResourceUtil.dpToPx(context, 300));
        }
        // The modified attributes take effect only once they are written back to the window here.
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
