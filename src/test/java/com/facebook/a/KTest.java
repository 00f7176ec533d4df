package com.facebook.a;

import static org.junit.Assert.assertArrayEquals;

import com.facebook.*;
import org.junit.Test;

public class KTest {
    /** A finished request's response is handed on with the key, request, state and stats k was made with. */
    @Test public void forwardsResponse() {
        Object[] sent = {new a_2(), new GraphRequest(), new x(), new u(), new s()};
        new k((a_2) sent[0], (GraphRequest) sent[1], (u) sent[3], (s) sent[4]).a((x) sent[2]);
        assertArrayEquals(sent, new Object[]{f.key, f.request, f.response, f.state, f.stats});
    }
}
