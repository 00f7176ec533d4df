/*
 * Stand-in for the mobile ads SDK's interstitial: loadAd answers the listener on the main looper
 * (see AdRequest.answer); show() shows it, which displays nothing as the ad service is not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // A missing unit id fails through the listener here; the SDK throws IllegalStateException
        // instead.
        AdRequest.answer(listener, adUnitId);
    }

    public void show() {
    }
}
