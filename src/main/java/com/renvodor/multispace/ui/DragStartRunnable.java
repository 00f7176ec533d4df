/*
 * Turns a press into a drag: parents are stopped from taking the touch stream, the drag state
 * begins, the device vibrates 30 ms, the pressed child is hidden, any drag listener is told, and
 * the drag bitmap is shown at downX/downY.
 */
package com.renvodor.multispace.ui;

import android.view.View;

/**
 * 开始拖动
 */
final class DragStartRunnable implements Runnable {
    final DragGridView gridView;

    DragStartRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }

    public final void run() {
        gridView.requestDisallowInterceptTouchEvent(true);
        gridView.beginDrag();
        gridView.vibrator.vibrate(30);
        // hide original view
        gridView.downChild.setVisibility(View.INVISIBLE);

        // 通知监听者拖动开始
        if (gridView.dragListener != null) {
            gridView.dragListener.onDragStart();
        }

        gridView.showDragView(gridView.dragBitmap, gridView.downX, gridView.downY);
    }
}
