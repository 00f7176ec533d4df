package com.facebook.a;

import com.facebook.GraphRequest;
import com.facebook.x;

/**
 * Callback that forwards a finished GraphRequest response, with its key, state and stats, to f.
 */
final class k implements GraphRequest.b_2 {
    final a_2 a;
    final GraphRequest b;
    final u c;
    final s d;

    k(a_2 key, GraphRequest request, u state, s stats) {
        a = key;
        b = request;
        c = state;
        d = stats;
    }

    @Override
    public final void a(x response) {
        // Passes the values captured at construction unchanged alongside the response.
        f.access$1300(a, b, response, c, d);
    }
}
