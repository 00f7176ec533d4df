/*
 * Wraps one AdMob unit as an AdSlot for one format and scene. Banners are loaded into a
 * caller-supplied AdView by show, and interstitials go through tryShow and load. load preloads an
 * interstitial into cachedAd, guarded by the loading flag, and AdmobPreloadListener then fills the
 * cache or, on failure with showOnLoad set, has AdManager load the Appnext interstitial for the
 * same scene. tryShow shows a fresh cached ad 300 ms later through DelayedAdmobShowTask, which
 * empties the cache and starts the next preload; otherwise it loads a new ad that
 * AdmobInsertListener shows as soon as it arrives.
 */
package com.renvodor.multispace.ad;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvodor.multispace.ad.AdConfig.AdFormat;
import com.renvodor.multispace.util.log.StatsQueue;

import java.util.concurrent.TimeUnit;

public final class AdmobAd extends AdSlot {
    /**
     * Pairs a loaded interstitial with the time it was wrapped; AdmobPreloadListener builds it in
     * onAdLoaded, so loadedAt marks when loading finished.
     */
    static final class CachedInterstitial {
        InterstitialAd interstitial;
        long loadedAt;

        public CachedInterstitial(final InterstitialAd interstitial) {
            this.interstitial = interstitial;
            this.loadedAt = System.currentTimeMillis();
        }

        // A preloaded interstitial is only used within 30 minutes of loading.
        public final boolean isFresh() {
            // Example: loaded at t and checked at t plus 29 minutes gives 1,740,000 < 1,800,000,
            // so it is fresh; at exactly 30 minutes the comparison is false.
            return System.currentTimeMillis() - this.loadedAt < TimeUnit.MINUTES.toMillis(30L);
        }
    }

    /**
     * Null until a preload succeeds, and set back to null by DelayedAdmobShowTask once the ad is
     * shown.
     */
    CachedInterstitial cachedAd;
    /**
     * Set by load and cleared by the preload listener on success or failure; because load is
     * synchronized and checks it, one instance starts a new preload only after the previous one
     * has finished.
     */
    boolean loading;

    public AdmobAd(final AdFormat adFormat, final String unitId, final String scene) {
        super(adFormat, unitId, scene, 2);
        this.loading = false;
    }

    @Override
    public final void show(final View view) {
        if (this.format == AdFormat.BANNER) {
            StatsQueue.getInstance().sendNormal("ad_result", "admob_banner_loading", false);
            final AdRequest request = new AdRequest.Builder().build();
            ((AdView) view).setAdListener(new AdmobBannerListener(this));
            ((AdView) view).loadAd(request);
        }
    }

    @Override
    public final boolean tryShow(final Context context, final boolean cachedOnly) {
        // Returns false for non-interstitial formats, or when cachedOnly is set and no fresh
        // cached ad exists; otherwise true, even though a newly requested ad may still fail to
        // load.
        boolean shown = true;
        if (this.format == AdFormat.INSERT) {
            boolean fromCache;
            if (this.cachedAd != null && this.cachedAd.isFresh()) {
                // new Handler() binds to the calling thread's Looper, so the cached ad is shown
                // 300 ms later on that thread.
                new Handler().postDelayed(new DelayedAdmobShowTask(this, context), 300L);
                StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_show", this.unitId);
                fromCache = true;
            }
            else {
                // Starts a preload that refills the cache, or shows the other source if it fails,
                // unless the caller accepts only a cached ad; the load below shows this time's ad.
                if (!cachedOnly) {
                    this.load(context, true);
                }
                fromCache = false;
            }
            if (!fromCache) {
                if (cachedOnly) {
                    return false;
                }
                StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_loading", this.unitId);
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(this.unitId);
                interstitialAd.setAdListener(new AdmobInsertListener(this, interstitialAd));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            // Records the show time in the AdManager slot that matches this unit id, whether the
            // ad came from the cache or a new load; a unit matching none of the three ids records
            // nothing.
            if (AdConfig.AdmobIds.admobMainInsertId.equals(this.unitId)) {
                AdManager.recordPrimaryAdTime();
            }
            else if (AdConfig.AdmobIds.admobVappSplashInsertId.equals(this.unitId)) {
                AdManager.recordSecondaryAdTime();
            }
            else if (AdConfig.AdmobIds.admobBgScreenOnInsertId.equals(this.unitId)) {
                AdManager.recordTertiaryAdTime();
            }
        }
        else {
            shown = false;
        }
        return shown;
    }

    @Override
    public final synchronized void load(final Context context, final boolean showOnLoad) {
        // Skips banners, a preload already running, and a fresh cached ad, so only a missing or
        // stale cache is refilled; showOnLoad matters only if the preload fails, where it triggers
        // the Appnext fallback.
        if (this.format == AdFormat.INSERT && !this.loading && (this.cachedAd == null || !this.cachedAd.isFresh())) {
            this.loading = true;
            StatsQueue.getInstance().sendWithExtra("ad_preload_result", "admob_main_insert_loading", this.unitId);
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(this.unitId);
            interstitialAd.setAdListener(new AdmobPreloadListener(this, interstitialAd, showOnLoad, context));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
