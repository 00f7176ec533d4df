/*
 * Stand-in for the ad network SDK's click callback.
 */
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
