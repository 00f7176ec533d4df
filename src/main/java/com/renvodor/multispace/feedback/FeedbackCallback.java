/*
 * Handles the feedback reply on screen. It ignores the reply if the activity is going away;
 * otherwise it hides the spinner, shows a success or failure toast, and closes the screen on
 * success.
 */
package com.renvodor.multispace.feedback;

import android.widget.Toast;

import com.ludashi.framework.utils.callback.DataCallback;
import com.renvodor.multispace.R;
import com.renvodor.multispace.application.SuperBoostApplication;

import org.json.JSONObject;

final class FeedbackCallback implements DataCallback {
    final com.renvodor.multispace.feedback.FeedbackActivity activity;

    FeedbackCallback(com.renvodor.multispace.feedback.FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object data) {
        JSONObject result = (JSONObject) data;
        // All UI work is skipped once the activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isActivityDestroyed()) {
            return null;
        }
        activity.hideSendingTips();
        // A reply counts as success when it is non-null and has an errno key, whatever that key's
        // value.
        if (result != null && result.has("errno")) {
            Toast.makeText(SuperBoostApplication.getAppContext(), this.activity.getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
            this.activity.onBackPressed();
        } else {
            Toast.makeText(SuperBoostApplication.getAppContext(), this.activity.getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

}
