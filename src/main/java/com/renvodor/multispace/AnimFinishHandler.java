/*
 * Closes the main activity once an AnimFrameLayout reports that its animation has finished, so the
 * activity exits only after that animation.
 */
package com.renvodor.multispace;

import com.renvodor.multispace.dualspace.custom.AnimFrameLayout;

final class AnimFinishHandler implements AnimFrameLayout.OnAnimFinishListener {
    final MainActivity activity;

    AnimFinishHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimFinished() {
        this.activity.finish();
    }
}
