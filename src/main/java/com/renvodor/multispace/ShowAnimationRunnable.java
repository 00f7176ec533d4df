/*
 * Runnable that reveals the activity's animated view and bottom view, then starts the given
 * translate animation on the animated view.
 */
package com.renvodor.multispace;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class ShowAnimationRunnable implements Runnable {
    final MainActivity activity;
    final TranslateAnimation animation;

    ShowAnimationRunnable(MainActivity activity, TranslateAnimation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void run() {
        // Both views are made visible before the animation starts, so the animation plays on a
        // view that is already shown.
        this.activity.animView.setVisibility(View.VISIBLE);
        this.activity.bottomView.setVisibility(View.VISIBLE);
        this.activity.animView.startAnimation(this.animation);
    }
}
