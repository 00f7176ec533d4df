/*
 * Receives the result of an AdmobAd.load preload. On success it stores the interstitial in the
 * owner's cache, stamped with the current time, and clears the owner's loading flag so later loads
 * may run. On failure it also clears the flag and, if the preload was started with showOnLoad,
 * passes the scene to AdManager so the Appnext interstitial is loaded instead. It never shows the
 * preloaded ad; that happens later through tryShow and DelayedAdmobShowTask.
 */
package com.renvodor.multispace.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.renvodor.multispace.util.log.StatsQueue;

final class AdmobPreloadListener extends AdListener {
    final Context context;
    final InterstitialAd insertAd;
    final AdmobAd owner;
    final boolean showOnLoad;

    AdmobPreloadListener(final AdmobAd owner, final InterstitialAd insertAd, final boolean showOnLoad, final Context context) {
        this.owner = owner;
        this.insertAd = insertAd;
        this.showOnLoad = showOnLoad;
        this.context = context;
    }

    @Override
    public final void onAdLoaded() {
        this.owner.cachedAd = new AdmobAd.CachedInterstitial(this.insertAd);
        // Clearing the flag after the cache is set leaves no moment in which both the flag and an
        // empty cache would let load start a second preload.
        this.owner.loading = false;
        StatsQueue.getInstance().sendWithExtra("ad_preload_result", "admob_main_insert_done", this.owner.unitId);
    }

    @Override
    public final void onAdFailedToLoad(final int errorCode) {
        this.owner.loading = false;
        StatsQueue.getInstance().sendWithExtra("ad_preload_result", "admob_main_insert_failed", String.valueOf(errorCode));
        // Fall back to the Appnext interstitial for the same scene.
        if (this.showOnLoad) {
            final String appnextIdForScene = AdManager.appnextIdForScene(this.owner.scene);
            // No fallback happens when AdManager has no Appnext id for this scene.
            if (appnextIdForScene != null) {
                AdManager.getInstance().loadAppnextInsert(this.context, appnextIdForScene, this.owner.scene, false);
            }
        }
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
