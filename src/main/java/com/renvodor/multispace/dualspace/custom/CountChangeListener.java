/*
 * Keeps the dialog's selected count in step with the adapter's check changes and rewrites the
 * title with the current and maximum counts.
 */
package com.renvodor.multispace.dualspace.custom;

import com.renvodor.multispace.R;
import com.renvodor.multispace.dualspace.adapter.AppAdapter;

final class CountChangeListener implements AppAdapter.OnCountChangeListener {
    final com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog;

    CountChangeListener(com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCountChanged(boolean isSelected, int maxCount) {
        if (isSelected) {
            this.dialog.selectedCount++;
        } else {
            this.dialog.selectedCount--;
        }
        // The count is clamped at zero, so a deselect at 0 gives -1, which is stored as 0.
        this.dialog.selectedCount = this.dialog.selectedCount < 0 ? 0 : this.dialog.selectedCount;
        this.dialog.titleText.setText(this.dialog.getContext().getString(R.string.add_app_to_shortcut, this.dialog.selectedCount, maxCount));
    }
}
