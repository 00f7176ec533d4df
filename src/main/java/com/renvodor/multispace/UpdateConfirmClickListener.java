/*
 * Confirm button of the update dialog. It shows the content view again, dismisses the dialog,
 * opens the store through UpdateManager's static openStore and logs the confirm click.
 */
package com.renvodor.multispace;

import android.view.View;

import com.renvodor.multispace.sync.UpdateManager;
import com.renvodor.multispace.util.log.StatsQueue;

final class UpdateConfirmClickListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.contentView.setVisibility(View.VISIBLE);
        this.activity.updateDialog.dismiss();
        UpdateManager.getInstance();
        UpdateManager.openStore();
        StatsQueue.getInstance().sendNormal("update_dlg",
                "click_ok", false);
    }
}
