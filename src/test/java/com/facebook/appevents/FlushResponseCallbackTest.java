package com.facebook.appevents;

import static org.junit.Assert.assertArrayEquals;

import com.facebook.*;
import org.junit.Test;

public class FlushResponseCallbackTest {
    /** A finished request's response is handed on with the key, request, state and stats the callback was made with. */
    @Test public void forwardsResponse() {
        Object[] sent = {new AccessTokenAppIdPair(), new GraphRequest(), new GraphResponse(), new SessionEventsState(),
                new FlushStatistics()};
        new FlushResponseCallback((AccessTokenAppIdPair) sent[0], (GraphRequest) sent[1], (SessionEventsState) sent[3],
                (FlushStatistics) sent[4]).onCompleted((GraphResponse) sent[2]);
        // The response sits third because it arrives through onCompleted, not the constructor;
        // AppEventQueue must then hold these exact objects in this order.
        assertArrayEquals(sent, new Object[]{AppEventQueue.key, AppEventQueue.request, AppEventQueue.response,
                AppEventQueue.state, AppEventQueue.stats});
    }
}
