package com.renvodor.multispace.dualspace.custom;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * A property animation on one view: subclasses fill the set in animate, start plays it.
 */
public abstract class BaseAnimation {
    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration;

    public abstract void animate(View target);

    public void start(View target) {
        animate(target);
        // Set after animate, so this duration replaces whatever the subclass gave the set's
        // children.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
