/*
 * Stand-in for the analytics SDK's response handler: access$1300 receives a finished request's
 * response from k and keeps the values last forwarded.
 */
package com.facebook.a;

import com.facebook.GraphRequest;
import com.facebook.x;

final class f {
    static a_2 key;
    static GraphRequest request;
    static x response;
    static u state;
    static s stats;

    static synchronized void access$1300(a_2 key, GraphRequest request, x response, u state, s stats) {
        f.key = key;
        f.request = request;
        f.response = response;
        f.state = state;
        f.stats = stats;
    }
}
