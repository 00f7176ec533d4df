/*
 * Stand-in for the analytics SDK's graph request; Callback is given its response.
 */
package com.facebook;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
