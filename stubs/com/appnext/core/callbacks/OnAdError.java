/*
 * Stand-in for the ad network SDK's error callback; the argument is the error message.
 */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
