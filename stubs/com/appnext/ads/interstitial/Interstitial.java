/*
 * Stand-in for the ad network SDK's interstitial. The ad service is not rebuilt: loadAd answers on
 * the main looper with adLoaded for a placement id in UUID form, else adError; showAd displays
 * nothing, so no click is ever raised.
 */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    private final String placementId;
    private OnAdLoaded onLoaded;
    private OnAdError onError;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onLoaded = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onError = callback;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId != null && placementId.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
                    if (onLoaded != null) onLoaded.adLoaded(placementId);
                } else if (onError != null) {
                    onError.adError("Invalid placement id: " + placementId);
                }
            }
        });
    }

    public void showAd() {
    }
}
