/*
 * Send-button click handler for the feedback screen; it starts sendFeedback with the activity's
 * own sendCallback, which shows the outcome.
 */
package com.renvodor.multispace.feedback;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final com.renvodor.multispace.feedback.FeedbackActivity activity;

    SendClickListener(com.renvodor.multispace.feedback.FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.sendFeedback(this.activity.sendCallback);
    }

}
