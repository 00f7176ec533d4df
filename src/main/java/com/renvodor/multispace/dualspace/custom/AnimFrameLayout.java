/*
 * The exit is a view animation that shrinks and fades the whole layout together. The listener
 * field is read only when the animation ends, so a listener set while it runs still gets the call.
 */
package com.renvodor.multispace.dualspace.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * The home screen's root: plays a short exit animation and tells its listener when it ends.
 */
public class AnimFrameLayout extends FrameLayout {
    private OnAnimFinishListener listener;

    public AnimFrameLayout(Context context) {
        super(context);
    }

    public AnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Shrinks and fades the layout out over 300 ms; the listener is called when it ends.
     */
    public void startExitAnimation() {
        // Passing true makes both child animations share one interpolator.
        AnimationSet set = new AnimationSet(true);
        // The pivot is the layout's centre, so it shrinks evenly toward the middle to 80 percent
        // of its size.
        set.addAnimation(new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        // The duration set on the set applies to both the scale and the fade.
        set.setDuration(300);
        // This keeps the layout small and transparent after the end. Without it the layout would
        // snap back to full size and opacity before the listener acts.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(set);
    }

    public interface OnAnimFinishListener {
        void onAnimFinished();
    }
}
