/*
 * Stand-in for the analytics SDK's graph request; b_2 is the callback given its response.
 */
package com.facebook;

public class GraphRequest {
    public interface b_2 {
        void a(x response);
    }
}
