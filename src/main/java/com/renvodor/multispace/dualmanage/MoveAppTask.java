/*
 * Moves one entry of the manager's shownApps list from one index to another, shifting the entries
 * in between by one, and then persists the new order.
 */
package com.renvodor.multispace.dualmanage;

import com.renvodor.multispace.dualspace.model.AppInfo;

import java.util.Collections;

final class MoveAppTask implements Runnable {
    final DualAppManager        manager;
    final int                   fromPosition;
    final int                   toPosition;

    MoveAppTask(DualAppManager manager, int start, int end) {
        this.manager = manager;
        this.fromPosition = start;
        this.toPosition = end;
    }

    @Override
    public final void run() {
        final AppInfo info = (AppInfo)this.manager.shownApps.get(this.fromPosition);
        // Adjacent swaps carry the item one slot at a time. For example, moving from 1 to 3 in
        // A,B,C,D swaps (1,2) and then (2,3), which gives A,C,D,B.
        if (this.fromPosition < toPosition) {
            for (int i = this.fromPosition; i < toPosition; ++i) {
                Collections.swap(this.manager.shownApps, i, i + 1);
            }
        } else if (this.fromPosition > toPosition) {
            for (int i = this.fromPosition; i > toPosition; --i) {
                Collections.swap(this.manager.shownApps, i, i - 1);
            }
        }
        // After the swaps the target slot already holds info. When both indices are equal no swap
        // runs, and this write leaves the list unchanged. Both indices must lie inside shownApps.
        this.manager.shownApps.set(toPosition, info);
        this.manager.saveSerialState();
    }
}
