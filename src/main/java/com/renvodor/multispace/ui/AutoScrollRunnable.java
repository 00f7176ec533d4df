/*
 * Scrolls the drag grid 20 px per tick while moveY sits below edgeTop or beyond edgeBottom,
 * reposting itself every 25 ms through the grid's handler; once moveY is back between the two
 * edges it stops rescheduling and scrolls by 0.
 */
package com.renvodor.multispace.ui;

/**
 * 自动滚动任务
 */
final class AutoScrollRunnable implements Runnable {
    final DragGridView gridView;

    AutoScrollRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }

    public final void run() {
        // Clears any pending repost when the first or last item is visible; the edge check below
        // still decides whether to queue another.
        if (gridView.getFirstVisiblePosition() == 0 || gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
            gridView.handler.removeCallbacks(gridView.autoScrollRunnable);
        }
        int scrollY = 0;
        if (gridView.moveY > gridView.edgeBottom) {
            scrollY = 20;
            gridView.handler.postDelayed(gridView.autoScrollRunnable, 25L);
        } else if (gridView.moveY < gridView.edgeTop) {
            scrollY = -20;
            gridView.handler.postDelayed(gridView.autoScrollRunnable, 25L);
        } else {
            scrollY = 0;
            gridView.handler.removeCallbacks(gridView.autoScrollRunnable);
        }
        gridView.smoothScrollBy(scrollY, 10);
    }
}
