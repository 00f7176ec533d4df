/*
 * Blocks item reordering in the drag grid for the length of an animation by clearing
 * reorderEnabled at its start and setting it again at its end.
 */
package com.renvodor.multispace.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画监听：动画进行期间 reorderEnabled 为 false
 */
final class DragAnimatorListener extends AnimatorListenerAdapter {
    final DragGridView gridView;

    DragAnimatorListener(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        gridView.reorderEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        gridView.reorderEnabled = true;
    }
}
