/*
 * Error screen built in code as a centred column of image, title, tip, a retry button and a close
 * link, with its strings, colours and drawables looked up by name. It starts INVISIBLE and becomes
 * visible through showError. Taps on retry and close are forwarded to the NetErrorListener when
 * one is set.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceStrings;

/**
 * 功 能 : 网络错误页: 图片, 提示, 重试与关闭. Hidden until showError.
 */
public class NetErrorLayout extends LinearLayout {

    public interface NetErrorListener {
        void onRetry();

        void onErrorClose();
    }

    /**
     * Kept as a field because showError changes its visibility; the other children never change
     * after construction.
     */
    private final TextView close;
    private NetErrorListener listener;

    public NetErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps its size in the parent's layout while hidden.
        setVisibility(INVISIBLE);

        ImageView image = new ImageView(context);
        image.setImageResource(ResourceStrings.getId(context, "pw_act_net_error", "drawable"));
        addView(image);

        TextView title = new TextView(context);
        title.setText(ResourceStrings.getString(context, "pw_act_net_error"));
        addView(title);

        TextView tip = new TextView(context);
        tip.setText(ResourceStrings.getString(context, "pw_act_net_error_tip"));
        int tipColor = ResourceStrings.getId(context, "pw_act_net_error_tip", "color");
        // The tip is recoloured only when the lookup returns a non-zero id; otherwise it keeps the
        // TextView's default colour.
        if (tipColor != 0) {
            tip.setTextColor(getResources().getColor(tipColor));
        }
        addView(tip);

        TextView retry = new TextView(context);
        retry.setText(ResourceStrings.getString(context, "pw_act_net_error_retry"));
        retry.setTextColor(Color.WHITE);
        retry.setGravity(Gravity.CENTER);
        retry.setBackgroundResource(ResourceStrings.getId(context, "pw_act_net_error_retry", "drawable"));
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        addView(retry);

        close = new TextView(context);
        close.setText(ResourceStrings.getString(context, "pw_act_net_error_close"));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorClose();
                }
            }
        });
        addView(close);
    }

    public void setListener(NetErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Close is offered only over a full-screen page, which leaves nothing outside it to tap.
     */
    public void showError(int type, boolean fullScreen) {
        // type is only logged; every error shows the same screen.
        PLog.d("type = " + type + ", fullScreen = " + fullScreen);
        close.setVisibility(fullScreen ? VISIBLE : GONE);
        // Nothing in this class sets the layout back to INVISIBLE once it is shown.
        setVisibility(VISIBLE);
    }
}
