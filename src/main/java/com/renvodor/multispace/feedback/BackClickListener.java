/*
 * Back-arrow click handler for the feedback screen; it sends the click through the activity's
 * normal back-press handling.
 */
package com.renvodor.multispace.feedback;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    BackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }

}
