/*
 * Wraps one Appnext placement as an AdSlot for one format and scene. Banners are loaded into a
 * caller-supplied BannerView by show, and interstitials go through tryShow and load. load preloads
 * an interstitial into cachedAd, guarded by the loading flag, and its callbacks then fill the
 * cache or, on failure with showOnLoad set, have AdManager load the AdMob interstitial for the
 * same scene. tryShow shows a fresh cached ad 300 ms later through DelayedAppnextShowTask, which
 * empties the cache and starts the next preload; otherwise it loads a new ad that
 * AppnextLoadedShowCallback shows when it arrives.
 */
package com.renvodor.multispace.ad;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.renvodor.multispace.ad.AdConfig.AdFormat;
import com.renvodor.multispace.util.log.StatsQueue;

import java.util.concurrent.TimeUnit;

public final class AppnextAd extends AdSlot {
    /**
     * Pairs a loaded Appnext interstitial with the time it was wrapped, which
     * AppnextPreloadLoadedCallback does when loading has finished.
     */
    static final class AppnextCachedInterstitial {
        Interstitial interstitial;
        long loadedAt;

        public AppnextCachedInterstitial(final Interstitial interstitial) {
            this.interstitial = interstitial;
            this.loadedAt = System.currentTimeMillis();
        }

        // A preloaded interstitial is only used within 60 minutes of loading.
        public final boolean isFresh() {
            // Example: loaded at t and checked at t plus 59 minutes gives 3,540,000 < 3,600,000,
            // so it is fresh; at 60 minutes it is stale.
            return System.currentTimeMillis() - this.loadedAt < TimeUnit.MINUTES.toMillis(60L);
        }
    }

    /**
     * Null until a preload succeeds, and set back to null by DelayedAppnextShowTask once the ad is
     * shown.
     */
    AppnextCachedInterstitial cachedAd;
    /**
     * Set by load and cleared by the preload loaded or error callback, so one instance starts a
     * new preload only after the previous one has finished.
     */
    boolean loading;

    public AppnextAd(final AdFormat adFormat, final String unitId, final String scene) {
        super(adFormat, unitId, scene, 3);
        this.loading = false;
    }

    @Override
    public final void show(final View view) {
        // Only banners are handled, and the view must then be a BannerView or the cast throws; the
        // listener is attached after the load request has been issued.
        if (this.format == AdFormat.BANNER) {
            StatsQueue.getInstance().sendNormal("ad_result", "appnext_banner_loading", false);
            ((BannerView) view).loadAd(new BannerAdRequest());
            ((BannerView) view).setBannerListener(new AppnextBannerListener(this));
        }
    }

    @Override
    public final boolean tryShow(final Context context, final boolean cachedOnly) {
        // Returns false for non-interstitial formats, or when cachedOnly is set and no fresh
        // cached ad exists; otherwise true, even if a new load later fails.
        boolean shown = true;
        if (this.format == AdFormat.INSERT) {
            boolean fromCache;
            if (this.cachedAd != null && this.cachedAd.isFresh()) {
                // The cached ad is shown 300 ms later on the Looper of the calling thread, which
                // must have one for new Handler() to work.
                new Handler().postDelayed(new DelayedAppnextShowTask(this, context), 300L);
                StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_main_insert_show", this.unitId);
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
                StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_main_insert_loading", this.unitId);
                // A direct load gets its own three callbacks, which show the ad on load, report
                // clicks and report errors; none of them touches the cache or falls back to AdMob.
                final Interstitial interstitial = new Interstitial(context, this.unitId);
                interstitial.setOnAdLoadedCallback(new AppnextLoadedShowCallback(this, interstitial));
                interstitial.setOnAdClickedCallback(new AppnextClickCallback(this));
                interstitial.setOnAdErrorCallback(new AppnextInsertErrorCallback(this));
                interstitial.loadAd();
            }
            // Records the show time in the AdManager slot that matches this placement, whether the
            // ad came from the cache or a new load; other placements record nothing.
            if (AdConfig.AppnextPlacements.appnextMainInsertId.equals(this.unitId)) {
                AdManager.recordPrimaryAdTime();
            }
            else if (AdConfig.AppnextPlacements.appnextVappSplashInsertId.equals(this.unitId)) {
                AdManager.recordSecondaryAdTime();
            }
            else if (AdConfig.AppnextPlacements.appnextBgScreenOnInsertId.equals(this.unitId)) {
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
        // Skips banners, a preload already in progress, and a fresh cache; showOnLoad is passed on
        // to the error callback, where it decides whether the AdMob fallback runs.
        if (this.format == AdFormat.INSERT && !this.loading && (this.cachedAd == null || !this.cachedAd.isFresh())) {
            this.loading = true;
            StatsQueue.getInstance().sendWithExtra("ad_preload_result", "appnext_main_insert_loading", this.unitId);
            final Interstitial interstitial = new Interstitial(context, this.unitId);
            interstitial.setOnAdLoadedCallback(new AppnextPreloadLoadedCallback(this, interstitial));
            interstitial.setOnAdClickedCallback(new AppnextPreloadClickCallback(this));
            interstitial.setOnAdErrorCallback(new AppnextPreloadErrorCallback(this, showOnLoad, context));
            interstitial.loadAd();
        }
    }
}
