/*
 * Fills the clicked star and every star before it, then shows the action area. The last star logs
 * a five_star_click event, hides cancel and labels the button submit; any other star shows cancel
 * and labels it feedback.
 */
package com.renvodor.multispace.ui;

import android.view.View;
import android.widget.ImageView;

import com.renvodor.multispace.R;
import com.renvodor.multispace.util.log.StatsQueue;

import java.util.Iterator;

final class StarClickListener implements android.view.View.OnClickListener {
    final FiveStarDialog dialog;

    StarClickListener(FiveStarDialog fiveStarDialog) {
        dialog = fiveStarDialog;
    }

    public final void onClick(View view) {
        // The tag holds the star's index. Clicking the third star (tag 2) resets all five stars to
        // five_star_g, then fills indexes 0, 1 and 2 with five_star_y.
        int index = Integer.parseInt(view.getTag().toString());
        if (index < dialog.stars.size()) {
            for (Iterator it = dialog.stars.iterator(); it.hasNext();) {
                ((ImageView) it.next()).setBackgroundResource(R.drawable.five_star_g);
            }
            int i = 0;
            while (i <= index) {
                ((ImageView) dialog.stars.get(i)).setBackgroundResource(R.drawable.five_star_y);
                i++;
            }
            dialog.operationContent.setVisibility(View.VISIBLE);
            if (index == dialog.stars.size() - 1) {
            	StatsQueue.getInstance().sendNormal("five_star_praise", "five_star_click", false);
                dialog.cancelView.setVisibility(View.GONE);
                dialog.submitView.setText(R.string.submit);
            } else {
                dialog.cancelView.setVisibility(View.VISIBLE);
                dialog.submitView.setText(R.string.feedback);
                return;
            }
        }
    }
}
