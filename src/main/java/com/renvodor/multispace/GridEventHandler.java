/*
 * Connects the draggable app grid to MainActivity and DualAppManager. The grid reports indices
 * within the visible page, and each index-based callback converts them to positions in the full
 * shown-app list by adding the current page times the page size. Drag start hides the status bar
 * and shows the drag hint. Drag end reverses both and refreshes the grid. onItemDrop deletes an
 * app and its shortcut, and onItemDropBefore creates a shortcut, installing the app first when
 * needed.
 */
package com.renvodor.multispace;

import android.view.View;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.ui.DragGridView;
import com.renvodor.multispace.util.log.StatsQueue;

final class GridEventHandler implements DragGridView.OnDragEventListener {
    final MainActivity activity;

    GridEventHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDragStart() {
        // The fullscreen flag hides the status bar while dragging; onDragEnd clears it.
        this.activity.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        this.activity.showDragHint();
    }

    @Override
    public final void onDragEnd() {
        this.activity.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.hideDragHint();

        // Rebuilding from the manager's list after the drag shows any moves or removals made by
        // onItemSwap and onItemDrop during it.
        activity.updateGrid(DualAppManager.getInstance().getShownApps());
    }

    @Override
    public final void onScrollStart() {
        // Both page arrows are switched on here and switched off in onDragIdle. The next-page
        // arrow alone is toggled by onScrollEnd and onDragLeave.
        activity.updatePageArrows(true);
    }

    @Override
    public final void onScrollEnd() {
        activity.updateNextPageArrow(true);
    }

    @Override
    public final void onDragIdle() {
        activity.updatePageArrows(false);
    }

    @Override
    public final void onDragLeave() {
        activity.updateNextPageArrow(false);
    }

    @Override
    public final void onItemDrop(int position) {
        // Example: with a page size of 9, position 2 on page index 1 maps to list index 11.
        position = this.activity.viewPager.getCurrentItem() * this.activity.pagerAdapter.getPageSize() + position;
        AppInfo app = DualAppManager.getInstance().getAppAt(position);
        // A null result skips the toast, the shortcut removal and the list removal.
        if (app != null) {
            Toast.makeText(this.activity, String.format(this.activity.getString(R.string.app_deleted), app.label), Toast.LENGTH_SHORT).show();
            // The shortcut is removed before the entry leaves the list.
            VirtualCore.get().removeShortcut(0, app.packageInfo.packageName, null, new RemoveShortcutEmitter(this));
            DualAppManager.getInstance().removeAt(position);
        }
    }

    @Override
    public final void onItemDropBefore(int position) {
        position = this.activity.viewPager.getCurrentItem() * this.activity.pagerAdapter.getPageSize() + position;
        AppInfo app = DualAppManager.getInstance().getAppAt(position);
        if (app != null) {
            // An app that is already installed gets its shortcut now. Otherwise it is installed
            // first, and InstallShortcutCallback creates the shortcut once the install succeeds.
            if (VirtualCore.get().isAppInstalled(app.packageInfo.packageName)) {
                VirtualCore.get().createShortcut(0, app.packageInfo.packageName, new CreateShortcutEmitter(this));
                Toast.makeText(this.activity, String.format(this.activity.getString(R.string.create_short_cut_success), app.label), Toast.LENGTH_SHORT).show();
            } else {
                this.activity.showAppStartInfo();
                this.activity.showLoading(app.label);
                VirtualManager.getInstance().installApp(app.getPackageName(),
                        new InstallShortcutCallback(this, app));
            }
            // The event is logged when the request is made, before any install finishes or fails.
            StatsQueue.getInstance().sendNormal("create_shortcut", app.packageInfo.packageName, false);
        }
    }

    @Override
    public final void onItemSwap(int dragIndex, int dropIndex) {
        int currentPage = this.activity.viewPager.getCurrentItem();
        dragIndex += currentPage * this.activity.pagerAdapter.getPageSize();
        dropIndex += currentPage * this.activity.pagerAdapter.getPageSize();
        DualAppManager.getInstance().moveApp(dragIndex, dropIndex);
    }

    @Override
    public final boolean isFixedPosition(int viewIndex) {
        // Placeholder entries report a fixed position, found with the same page offset as the
        // other index callbacks.
        return DualAppManager.getInstance().isPlaceholderAt(
                activity.viewPager.getCurrentItem() * activity.pagerAdapter.getPageSize() + viewIndex);
    }
}
