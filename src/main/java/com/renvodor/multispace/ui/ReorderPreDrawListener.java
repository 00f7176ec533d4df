/*
 * One-shot hook that, just before the next frame, moves the dragged item from dragPosition to the
 * target position and records that position as the new dragPosition.
 */
package com.renvodor.multispace.ui;

import android.view.ViewTreeObserver;

final class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DragGridView gridView;
    final ViewTreeObserver observer;
    final int position;

    ReorderPreDrawListener(DragGridView gridView, ViewTreeObserver viewTreeObserver, int position) {
        this.gridView = gridView;
        observer = viewTreeObserver;
        this.position = position;
    }

    public final boolean onPreDraw() {
        // Removed first so the move runs only once; returning true lets the frame draw.
        observer.removeOnPreDrawListener(this);
        DragGridView.moveItem(gridView, gridView.dragPosition, position);
        gridView.dragPosition = position;
        return true;
    }
}
