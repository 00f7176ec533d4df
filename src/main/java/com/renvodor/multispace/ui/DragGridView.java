package com.renvodor.multispace.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 可长按拖动排序的网格：长按开始拖动，拖到别的格子交换，拖到放置区创建快捷方式或删除
 */
public final class DragGridView extends GridView {
    final Handler handler = new Handler();
    final AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable(this);
    private final DragStartRunnable dragStartRunnable = new DragStartRunnable(this);
    Vibrator vibrator;
    OnDragEventListener dragListener;
    /** Off while a reorder animation runs (DragAnimatorListener). */
    boolean reorderEnabled = true;
    int downX;
    int downY;
    int moveX;
    int moveY;
    /** Auto-scroll runs while moveY is above edgeTop or below edgeBottom. */
    int edgeTop;
    int edgeBottom;
    /** The slot the dragged item is in now. */
    int dragPosition = INVALID_POSITION;
    View downChild;
    Bitmap dragBitmap;

    private final int touchSlop;
    private final WindowManager windowManager;
    private boolean dragging;
    private boolean nearEdge;
    private boolean away;
    private View shortcutTarget;
    private View deleteTarget;
    /** The floating copy under the finger, in a panel window over this one. */
    private ImageView dragView;
    private WindowManager.LayoutParams dragParams;
    private final int[] gridLocation = new int[2];
    private int offsetX;
    private int offsetY;
    /** slots.get(s) is the layout cell whose view is shown in slot s during the drag. */
    private final ArrayList<Integer> slots = new ArrayList<Integer>();
    private ReorderPreDrawListener pendingReorder;
    private Animator reorderAnimator;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragEventListener(OnDragEventListener listener) {
        dragListener = listener;
    }

    /** The drag hint's targets: release over the first makes a shortcut, over the second deletes. */
    public void setDropTargets(View shortcutTarget, View deleteTarget) {
        this.shortcutTarget = shortcutTarget;
        this.deleteTarget = deleteTarget;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Auto-scroll zones are the top and bottom quarters; for example, h = 800 gives edgeTop
        // 200 and edgeBottom 600.
        edgeTop = h / 4;
        edgeBottom = h * 3 / 4;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // dragPosition is an adapter position, but getChildAt takes an index among visible
                // children, hence the subtraction.
                dragPosition = slotAt(x, y);
                downChild = dragPosition == INVALID_POSITION ? null : getChildAt(dragPosition - getFirstVisiblePosition());
                // Fixed slots never arm the long press, and a drag needs a pressed cell.
                if (downChild != null && (dragListener == null || !dragListener.isFixedPosition(dragPosition))) {
                    // Moving past the touch slop or lifting before the long-press timeout removes
                    // this runnable, so no drag starts.
                    handler.postDelayed(dragStartRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    onDragMove(ev, x, y);
                    // While dragging, moves are consumed here and never reach the GridView, which
                    // therefore neither scrolls nor presses.
                    return true;
                }
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    handler.removeCallbacks(dragStartRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting before the timeout leaves a plain tap for the GridView.
                handler.removeCallbacks(dragStartRunnable);
                if (dragging) {
                    endDrag(ev);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called by DragStartRunnable: the grid and its cells get a cancel so no click follows the
     * release, then the pressed cell is drawn into dragBitmap.
     */
    void beginDrag() {
        long now = SystemClock.uptimeMillis();
        // The cancel goes to super, bypassing this override's own ACTION_CANCEL branch.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        dragging = true;
        nearEdge = false;
        away = false;
        moveX = downX;
        moveY = downY;
        // The finger's offset inside the cell keeps the floating copy under the same point of the
        // cell.
        offsetX = downX - downChild.getLeft();
        offsetY = downY - downChild.getTop();
        // The grid's screen origin is taken once; the floating window is placed in screen
        // coordinates from it.
        getLocationOnScreen(gridLocation);
        slots.clear();
        // Slots start as the identity: each slot shows its own cell.
        for (int i = 0; i < getCount(); i++) {
            slots.add(i);
        }
        // At least 1x1, because createBitmap throws for a zero width or height.
        dragBitmap = Bitmap.createBitmap(Math.max(1, downChild.getWidth()), Math.max(1, downChild.getHeight()),
                Bitmap.Config.ARGB_8888);
        downChild.draw(new Canvas(dragBitmap));
    }

    /** Shows the floating copy over the pressed cell and lifts it a little. */
    void showDragView(Bitmap bitmap, int x, int y) {
        // Without a window token the panel window cannot be attached, so no copy is shown.
        if (getWindowToken() == null) {
            return;
        }
        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bitmap);
        dragParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        dragParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A panel window needs the parent's token. FLAG_NOT_TOUCHABLE lets the touches keep
        // reaching this grid.
        dragParams.token = getWindowToken();
        dragParams.x = gridLocation[0] + x - offsetX;
        dragParams.y = gridLocation[1] + y - offsetY;
        windowManager.addView(dragView, dragParams);
        AnimatorSet lift = new AnimatorSet();
        lift.playTogether(ObjectAnimator.ofFloat(dragView, View.SCALE_X, 1f, 1.2f),
                ObjectAnimator.ofFloat(dragView, View.SCALE_Y, 1f, 1.2f));
        lift.setDuration(150);
        lift.start();
    }

    private void onDragMove(MotionEvent ev, int x, int y) {
        moveX = x;
        moveY = y;
        if (dragView != null) {
            dragParams.x = gridLocation[0] + x - offsetX;
            dragParams.y = gridLocation[1] + y - offsetY;
            windowManager.updateViewLayout(dragView, dragParams);
        }
        updateEdgeState(ev, x, y);
        // Removing before posting keeps at most one pending scroll step, however many moves
        // arrive.
        if (moveY > edgeBottom || moveY < edgeTop) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.post(autoScrollRunnable);
        }
        int position = slotAt(x, y);
        // pendingReorder == null allows one swap per frame; the next waits until
        // ReorderPreDrawListener has applied this one.
        if (position != INVALID_POSITION && position != dragPosition && reorderEnabled && pendingReorder == null
                && (dragListener == null || !dragListener.isFixedPosition(position))) {
            if (dragListener != null) {
                dragListener.onItemSwap(dragPosition, position);
            }
            // The cells follow on the next frame; dragPosition changes there.
            ViewTreeObserver observer = getViewTreeObserver();
            pendingReorder = new ReorderPreDrawListener(this, observer, position);
            observer.addOnPreDrawListener(pendingReorder);
            invalidate();
        }
    }

    /** Reports the side-band and over-grid states when they change (see OnDragEventListener). */
    private void updateEdgeState(MotionEvent ev, int x, int y) {
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        // Away means outside the grid's bounds, or over a drop target even where that target lies
        // over the grid.
        boolean nowAway = x < 0 || y < 0 || x >= getWidth() || y >= getHeight()
                || hits(shortcutTarget, rawX, rawY) || hits(deleteTarget, rawX, rawY);
        // The side band is an eighth of the width; for example, 720 px gives 90 px at each side.
        // Near-edge is never true while away.
        int band = getWidth() / 8;
        boolean nowNearEdge = !nowAway && (x < band || x >= getWidth() - band);
        if (nowNearEdge != nearEdge) {
            nearEdge = nowNearEdge;
            if (dragListener != null) {
                if (nearEdge) {
                    dragListener.onScrollStart();
                } else {
                    dragListener.onDragIdle();
                }
            }
        }
        if (nowAway != away) {
            away = nowAway;
            if (dragListener != null) {
                if (away) {
                    dragListener.onDragLeave();
                } else {
                    dragListener.onScrollEnd();
                }
            }
        }
    }

    private void endDrag(MotionEvent ev) {
        dragging = false;
        handler.removeCallbacks(autoScrollRunnable);
        if (pendingReorder != null) {
            // The swap was already reported, so the item is in its new slot.
            if (pendingReorder.observer.isAlive()) {
                pendingReorder.observer.removeOnPreDrawListener(pendingReorder);
            }
            dragPosition = pendingReorder.position;
            pendingReorder = null;
        }
        if (reorderAnimator != null) {
            reorderAnimator.cancel();
            reorderAnimator = null;
        }
        // Clears the reorder translations so every child sits on its layout cell again.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0);
            getChildAt(i).setTranslationY(0);
        }
        // The pressed cell is made visible again on both release and cancel.
        downChild.setVisibility(View.VISIBLE);
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
        if (dragListener == null) {
            return;
        }
        // Drop targets act only on a real release; a cancel just ends the drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (hits(shortcutTarget, ev.getRawX(), ev.getRawY())) {
                dragListener.onItemDropBefore(dragPosition);
            } else if (hits(deleteTarget, ev.getRawX(), ev.getRawY())) {
                dragListener.onItemDrop(dragPosition);
            }
        }
        // Closes the side-band state so each onScrollStart gets its onDragIdle before onDragEnd.
        if (nearEdge) {
            nearEdge = false;
            dragListener.onDragIdle();
        }
        dragListener.onDragEnd();
    }

    /**
     * Compares screen coordinates, so the point must come from getRawX and getRawY. A null or
     * hidden target never hits.
     */
    private static boolean hits(View target, float rawX, float rawY) {
        if (target == null || !target.isShown()) {
            return false;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + target.getWidth()
                && rawY >= location[1] && rawY < location[1] + target.getHeight();
    }

    /** The cell under the point by layout frame, ignoring the translations of a reorder. */
    private int slotAt(int x, int y) {
        // Searched from last to first, so a later child wins where frames overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Moves the item in slot from to slot to, shifting those between by one, and animates each
     * affected view onto the cell of its new slot.
     */
    static void moveItem(DragGridView gridView, int from, int to) {
        gridView.pendingReorder = null;
        // The slot list holds getCount entries from the drag's start; indices outside it are
        // ignored.
        if (from < 0 || to < 0 || from >= gridView.slots.size() || to >= gridView.slots.size()) {
            return;
        }
        // Remove-then-insert shifts everything between by one; for example, [0,1,2,3] moved from 0
        // to 2 gives [1,2,0,3].
        gridView.slots.add(to, gridView.slots.remove(from));
        int first = gridView.getFirstVisiblePosition();
        ArrayList<Animator> animators = new ArrayList<Animator>();
        // Only slots between from and to change. Views that are off screen are skipped because
        // getChildAt returns null for them.
        for (int slot = Math.min(from, to); slot <= Math.max(from, to); slot++) {
            View view = gridView.getChildAt(gridView.slots.get(slot) - first);
            View cell = gridView.getChildAt(slot - first);
            if (view != null && cell != null) {
                // Each target is measured from the view's own layout cell to the slot's cell, so
                // the translation is absolute, not relative to the last swap.
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, cell.getLeft() - view.getLeft()));
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, cell.getTop() - view.getTop()));
            }
        }
        // When no visible view moved, no animation and no listener run, so reorderEnabled keeps
        // its value.
        if (animators.isEmpty()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(200);
        set.addListener(new DragAnimatorListener(gridView));
        // Kept so endDrag can cancel it.
        gridView.reorderAnimator = set;
        set.start();
    }

    /**
     * Drag callbacks; positions are slots of this grid (0 is its first cell). While a drag runs
     * two states are reported, each only when it changes:
     * the finger entering the left or right eighth of the grid (a page change may follow) fires
     * onScrollStart, leaving that band (also at the drop) fires onDragIdle; the finger leaving the
     * grid or going over a drop target fires onDragLeave, coming back over the grid fires
     * onScrollEnd. onDragEnd ends both.
     */
    public interface OnDragEventListener {
        /** Long press started a drag; the cell is hidden and a copy follows the finger. */
        void onDragStart();

        /** The drag ended, after any drop callback. */
        void onDragEnd();

        void onScrollStart();

        void onScrollEnd();

        void onDragIdle();

        void onDragLeave();

        /** Released over the delete target. */
        void onItemDrop(int position);

        /** Released over the shortcut target. */
        void onItemDropBefore(int position);

        /** The dragged item moves from slot dragIndex to dropIndex, shifting those between. */
        void onItemSwap(int dragIndex, int dropIndex);

        /** A fixed slot is never dragged nor swapped. */
        boolean isFixedPosition(int viewIndex);
    }
}
