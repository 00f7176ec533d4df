/*
 * Dismisses the five-star dialog when its close view is tapped, first sending a five_star_close
 * stats event under five_star_praise.
 */
package com.renvodor.multispace.ui;

import android.view.View;

import com.renvodor.multispace.util.log.StatsQueue;

final class CloseClickListener implements android.view.View.OnClickListener {
    final FiveStarDialog dialog;

    CloseClickListener(FiveStarDialog fiveStarDialog) {
        dialog = fiveStarDialog;
    }

    public final void onClick(View view) {
    	StatsQueue.getInstance().sendNormal("five_star_praise", "five_star_close", false);
        dialog.dismiss();
    }
}
