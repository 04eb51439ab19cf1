/*
 * Builds a bar of five image buttons and a thin progress strip entirely in code. A click on a
 * button is mapped by its index to one NavigationListener callback, and setImage and setVisibility
 * use the same index, so the order of IMAGES fixes what each index means. setPosition switches
 * between a row and a column of equally weighted buttons, and setProgress drives the strip from
 * the page's load progress.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceStrings;
import com.tortatix.activity.manager.ScreenMetrics;

/**
 * 功 能 : 网页标题栏: 后退, 前进, 刷新, 关闭, 用系统浏览器打开 (items 0 to 4), and the page's
 * loading progress along its edge.
 */
public class NavigationBar extends FrameLayout {

    public interface NavigationListener {
        void onNavBack();

        void onNavForward();

        void onNavRefresh();

        void onNavClose();

        void onNavOpen();
    }

    /**
     * Drawable names looked up at runtime; their order defines indexes 0 to 4 for clicks, images
     * and visibility alike.
     */
    private static final String[] IMAGES = {"pw_act_nav_back", "pw_act_nav_front", "pw_act_nav_refresh",
            "pw_act_nav_close", "pw_act_nav_open"};

    private final LinearLayout items;
    private final ImageView[] buttons = new ImageView[IMAGES.length];
    private final ProgressBar progressBar;
    private NavigationListener listener;

    public NavigationBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        items = new LinearLayout(context);
        // The items fill the bar; the progress bar is added after them, so it draws on top of them
        // along the bottom edge.
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < IMAGES.length; i++) {
            // A final copy of the loop index is captured so each click listener reports its own
            // button.
            final int index = i;
            buttons[i] = new ImageView(context);
            buttons[i].setScaleType(ImageView.ScaleType.CENTER);
            buttons[i].setImageResource(ResourceStrings.getId(context, IMAGES[i], "drawable"));
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
            items.addView(buttons[i]);
        }
        // The horizontal style gives a bar that shows a value rather than a spinner, and a maximum
        // of 100 matches web view progress.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        // The strip is 2 dp tall and pinned to the bottom edge.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenMetrics.getInstance().dpToPx(context, 2), Gravity.BOTTOM));
        int color = ResourceStrings.getId(context, "pw_act_net_progress_bar", "color");
        // The tint is skipped when the lookup returns 0, leaving the default colour.
        if (color != 0) {
            progressBar.getProgressDrawable().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN);
        }
        // Starts as a row, the same layout that any position other than left or right gives.
        setPosition("top");
    }

    private void onItemClick(int index) {
        // Clicks before a listener is set do nothing.
        if (listener == null) {
            return;
        }
        if (index == 0) {
            listener.onNavBack();
        } else if (index == 1) {
            listener.onNavForward();
        } else if (index == 2) {
            listener.onNavRefresh();
        } else if (index == 3) {
            listener.onNavClose();
        } else {
            // Index 4 is the last button, the one that opens the page outside the app.
            listener.onNavOpen();
        }
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void setImage(int index, Bitmap bitmap) {
        // Indexes outside 0 to 4 are ignored.
        if (index >= 0 && index < buttons.length) {
            buttons[index].setImageBitmap(bitmap);
        }
    }

    /**
     * left or right stack the items from top to bottom; anything else lays them out in a row.
     */
    public void setPosition(String pos) {
        boolean vertical = "left".equalsIgnoreCase(pos) || "right".equalsIgnoreCase(pos);
        items.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (ImageView button : buttons) {
            // Weight 1 with zero size along the stacking axis shares the space equally; e.g. 5
            // visible buttons each get a fifth, and a GONE button's share goes to the others.
            button.setLayoutParams(vertical ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setProgressColor(String color) {
        try {
            // Color.parseColor throws on null or unreadable text; the error is logged and the
            // previous colour stays.
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            PLog.e(e.toString());
        }
    }

    public void setVisibility(int index, boolean visible) {
        if (index >= 0 && index < buttons.length) {
            buttons[index].setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Shown while the page loads (0 to 99), hidden at 100.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // e.g. 30 shows the strip at 30%, and 100 hides it until a later load reports less.
        progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
    }
}
