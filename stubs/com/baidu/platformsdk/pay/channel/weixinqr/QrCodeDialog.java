// Stand-in for the channel SDK's QR-code dialog: shows the QR code's content as text; its close
// button dismisses it and runs the given listener.
package com.baidu.platformsdk.pay.channel.weixinqr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class QrCodeDialog {
    private final AlertDialog dialog;

    public QrCodeDialog(Activity activity, String tag, String qrCode, final View.OnClickListener onClose) {
        dialog = new AlertDialog.Builder(activity).setTitle(tag).setMessage(qrCode).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onClose.onClick(dialog.getButton(which));
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
