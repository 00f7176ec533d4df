/*
 * Drives a one-off AdMob interstitial that AdmobAd.tryShow loads directly: it shows the ad as soon
 * as it loads and reports the show, a load failure with its error code, and leaving the app as a
 * click. Nothing is cached here and no fallback to Appnext happens, which is the difference from
 * AdmobPreloadListener.
 */
package com.renvodor.multispace.ad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.renvodor.multispace.util.log.StatsQueue;

final class AdmobInsertListener extends AdListener {
    final InterstitialAd insertAd;
    final AdmobAd owner;

    AdmobInsertListener(final AdmobAd owner, final InterstitialAd insertAd) {
        this.owner = owner;
        this.insertAd = insertAd;
    }

    @Override
    public final void onAdLoaded() {
        this.insertAd.show();
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_show", this.owner.unitId);
    }

    @Override
    public final void onAdFailedToLoad(final int errorCode) {
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_failed", String.valueOf(errorCode));
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdLeftApplication() {
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_click", this.owner.unitId);
    }
}
