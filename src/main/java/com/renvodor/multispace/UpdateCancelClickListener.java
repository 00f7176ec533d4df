/*
 * Cancel button of the update dialog. It shows the content view again, dismisses the dialog and
 * logs the cancel click to the stats queue.
 */
package com.renvodor.multispace;

import android.view.View;

import com.renvodor.multispace.util.log.StatsQueue;

final class UpdateCancelClickListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.contentView.setVisibility(View.VISIBLE);
        this.activity.updateDialog.dismiss();
        StatsQueue.getInstance().sendNormal("update_dlg", "click_cancel", false);
    }
}
