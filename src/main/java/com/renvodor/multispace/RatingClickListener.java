/*
 * Handles both buttons of the rating dialog and tells them apart by their text, not by their id.
 */
package com.renvodor.multispace;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.feedback.FeedbackActivity;
import com.renvodor.multispace.util.log.StatsQueue;

final class RatingClickListener implements View.OnClickListener {
    final MainActivity activity;

    RatingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A button whose text equals the submit string records the five-star submission and shows
        // the tips. Any other text opens the feedback screen.
        if (TextUtils.equals(((TextView) view).getText(),
                this.activity.getString(R.string.submit))) {
            StatsQueue.getInstance().sendNormal("five_star_praise",
                    "five_star_submit", false);
            AppPrefs.setFiveStarSubmitted();
            this.activity.showFiveStarsTips();
        } else {
            StatsQueue.getInstance().sendNormal("five_star_praise",
                    "five_star_feedback", false);
            this.activity.startActivity(FeedbackActivity.createIntent());
        }
        // The dialog is dismissed in both branches.
        this.activity.ratingDialog.dismiss();
    }
}
