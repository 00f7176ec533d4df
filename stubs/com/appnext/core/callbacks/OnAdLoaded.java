/*
 * Stand-in for the ad network SDK's loaded callback; the argument is the placement id.
 */
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String adId);
}
