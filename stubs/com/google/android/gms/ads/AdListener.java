/*
 * Stand-in for the mobile ads SDK's ad listener: onAdLoaded, onAdFailedToLoad with an error code;
 * the opened, closed and left-application events are never raised here (no ad is displayed).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
