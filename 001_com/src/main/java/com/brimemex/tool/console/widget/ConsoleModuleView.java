/*
 * Shows module names as a horizontally scrolling row of fixed-width labels separated by dividers,
 * and tracks the selected one by index. addModule appends labels and selects the first one
 * automatically. onClick maps a tapped label back to its index by matching text, then selectModule
 * repaints the previous selection gray and the new one white.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.utils.ResManager;

import java.util.ArrayList;
import java.util.List;

class ConsoleModuleView extends HorizontalScrollView implements View.OnClickListener{

    private LinearLayout mLayout;
    /**
     * Labels are kept in insertion order, and a position in this list is what mSelect holds. Names
     * are unique because addModule skips duplicates, which is what lets onClick find a label by
     * its text.
     */
    private List<TextView> mModuleList = new ArrayList<>();
    /**
     * This stays -1 until the first module is added, and is then set to 0.
     */
    private int mSelect = -1;

    public ConsoleModuleView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ConsoleModuleView(Context context) {
        this(context,null);
    }

    public ConsoleModuleView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    private void init(Context context){
        mLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(layoutParams);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_gray"));
        this.addView(mLayout);
    }

    public int getSelect(){
        return mSelect;
    }

    public void addModule(String module){
        PLog.d("module = " + module);
        // A null or empty name throws NullPointerException instead of adding a blank label.
        if(TextUtils.isEmpty(module)){
            throw new NullPointerException("module name can't be null!!!");
        }
        // A linear scan by text. A repeated name returns without adding a label or changing the
        // selection.
        for(TextView view : mModuleList){
            if(view.getText().toString().equals(module)){
                PLog.d(module + " is contained.");
                return;
            }
        }
        TextView textView = genarateModuleView(module);
        mLayout.addView(textView);
        // A divider follows every label, so the row also ends with a divider.
        mLayout.addView(genarateDivider());

        mModuleList.add(textView);

        // Only the first added module triggers a selection. selectModule(-1, 0) just paints label
        // 0 white, because -1 fails the bounds check for the old side.
        if(mSelect < 0){
            mSelect = 0;
            selectModule(-1, mSelect);
        }

    }

    private TextView genarateModuleView(String module){
        TextView textView = new TextView(getContext());
        int num = ResManager.getInstance().getDimen(getContext(), "log_console_module_width");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                num, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(module);
        textView.setTextColor(ResManager.getInstance().getColor(getContext(), "log_console_black"));
        textView.setTextSize(ResManager.getInstance().getDimen(getContext(), "log_console_text_size_log", false));

        textView.setOnClickListener(this);
        return textView;
    }

    private View genarateDivider(){
        View view = new View(getContext());
        int divider = ResManager.getInstance().getDimen(getContext(), "log_console_divider");
        view.setLayoutParams(new LinearLayout.LayoutParams(
                divider, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_gray_dark"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Example: with mSelect 0, tapping the third label sets click to 2, last to 0 and mSelect
        // to 2, then selectModule(0, 2) repaints both labels. Tapping the label that is already
        // selected leaves last at -1, so nothing is repainted.
        int click = -1;
        int last = -1;
        String module = ((TextView) v).getText().toString();
        for(int i=0; i<mModuleList.size(); i++){
            if(module.equals(mModuleList.get(i).getText().toString())){
                click = i;
                break;
            }
        }
        if(click > -1 && click != mSelect){
            last = mSelect;
            mSelect = click;
        }
        if(last > -1){
            selectModule(last, mSelect);
        }
    }

    /**
     * The bounds checks turn -1, or any index outside the list, into a no-op for that side.
     */
    private void selectModule(int last, int current){
        if(last > -1 && last < mModuleList.size()){
            mModuleList.get(last).setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_gray"));
        }
        if(current > -1 && current < mModuleList.size()) {
            mModuleList.get(current).setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_white"));
        }
    }

}
