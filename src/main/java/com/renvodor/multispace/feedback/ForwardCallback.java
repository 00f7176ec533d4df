/*
 * Passes a report reply on, unchanged, to a wrapped callback, and does nothing if that callback is
 * null.
 */
package com.renvodor.multispace.feedback;

import com.ludashi.framework.utils.callback.DataCallback;

import org.json.JSONObject;

final class ForwardCallback implements DataCallback {
    final com.renvodor.multispace.feedback.FeedbackActivity activity;
    final DataCallback callback;

    ForwardCallback(com.renvodor.multispace.feedback.FeedbackActivity activity, DataCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object call(Object data) {
        // The cast requires the reply to be a JSONObject or null.
        JSONObject result = (JSONObject) data;
        if (this.callback != null) {
            this.callback.call(result);
        }
        return null;
    }

}
