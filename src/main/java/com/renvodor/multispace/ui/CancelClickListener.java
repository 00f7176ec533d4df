/*
 * Dismisses the five-star dialog when its cancel view is tapped, first sending a five_star_cancel
 * stats event under five_star_praise.
 */
package com.renvodor.multispace.ui;

import android.view.View;

import com.renvodor.multispace.util.log.StatsQueue;

final class CancelClickListener implements android.view.View.OnClickListener {
    final FiveStarDialog dialog;

    CancelClickListener(FiveStarDialog fiveStarDialog) {
        dialog = fiveStarDialog;
    }

    public final void onClick(View view) {
    	StatsQueue.getInstance().sendNormal("five_star_praise", "five_star_cancel", false);
        dialog.dismiss();
    }
}
