/*
 * Hands a finished Graph API flush request back to AppEventQueue. The fields are captured when the
 * callback is built, and onCompleted passes them, together with the response, to handleResponse.
 */
package com.facebook.appevents;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Callback that forwards a finished GraphRequest response, with its key, state and stats, to
 * AppEventQueue.
 */
final class FlushResponseCallback implements GraphRequest.Callback {
    final AccessTokenAppIdPair key;
    final GraphRequest request;
    final SessionEventsState state;
    final FlushStatistics stats;

    FlushResponseCallback(AccessTokenAppIdPair key, GraphRequest request, SessionEventsState state,
                          FlushStatistics stats) {
        this.key = key;
        this.request = request;
        this.state = state;
        this.stats = stats;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        // All of the response handling happens in AppEventQueue.handleResponse.
        AppEventQueue.handleResponse(key, request, response, state, stats);
    }
}
