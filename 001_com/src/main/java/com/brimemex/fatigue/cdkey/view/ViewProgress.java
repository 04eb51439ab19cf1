/*
 * An ImageView that keeps its drawable spinning around its centre while it is shown: attaching to
 * a window or becoming visible starts a linear full turn every 1.5 seconds that restarts forever,
 * and becoming GONE or INVISIBLE clears it. The public setVisibility override and the framework's
 * onVisibilityChanged both feed setVisibleState, which picks start or stop. startSpinning rechecks
 * this view's own visibility, so a start request while it is hidden does nothing.
 */
package com.brimemex.fatigue.cdkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ViewProgress extends ImageView
{
    /**
     * Built lazily on the first visible start and then reused, so repeated starts don't allocate
     * new animations.
     */
    private RotateAnimation rotateAnimation;

    public ViewProgress(Context context)
    {
        super(context);
    }

    public ViewProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewProgress(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startSpinning();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        setVisibleState(visibility);
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        setVisibleState(visibility);
    }

    private void setVisibleState(int visibility)
    {
        if (visibility == View.GONE || visibility == View.INVISIBLE)
        {
            stopSpinning();
        }
        else
        {
            startSpinning();
        }
    }

    public void startSpinning()
    {
        // Clearing first means a second start restarts the turn from 0 degrees instead of layering
        // a second animation.
        stopSpinning();
        if (getVisibility() == VISIBLE)
        {
            if (rotateAnimation == null)
            {
                rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1500);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
            }
            startAnimation(rotateAnimation);
        }
    }

    public void stopSpinning()
    {
        clearAnimation();
    }
}
