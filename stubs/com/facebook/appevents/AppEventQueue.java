/*
 * Stand-in for the analytics SDK's event queue: handleResponse receives a finished request's
 * response from FlushResponseCallback and keeps the values last forwarded.
 */
package com.facebook.appevents;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class AppEventQueue {
    static AccessTokenAppIdPair key;
    static GraphRequest request;
    static GraphResponse response;
    static SessionEventsState state;
    static FlushStatistics stats;

    static synchronized void handleResponse(AccessTokenAppIdPair key, GraphRequest request,
                                            GraphResponse response, SessionEventsState state,
                                            FlushStatistics stats) {
        AppEventQueue.key = key;
        AppEventQueue.request = request;
        AppEventQueue.response = response;
        AppEventQueue.state = state;
        AppEventQueue.stats = stats;
    }
}
