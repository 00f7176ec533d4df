/*
 * Stand-in for the ad network SDK's banner listener; every method is an empty hook. Clicks are never
 * raised here (no ad is displayed).
 */
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {
    public void adImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded(String adId) {
    }

    public void onError(AppnextError error) {
    }
}
