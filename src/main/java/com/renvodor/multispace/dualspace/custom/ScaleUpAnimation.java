/*
 * A 200 ms animation that grows a view to one and a half times its size on both axes at once,
 * using the inherited animator set.
 */
package com.renvodor.multispace.dualspace.custom;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ScaleUpAnimation extends BaseAnimation {
    @Override
    public final void animate(View target) {
        this.animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.0F, 1.5F}), ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0F, 1.5F}));
    }

    public ScaleUpAnimation() {
        this.duration = 200;
    }
}
