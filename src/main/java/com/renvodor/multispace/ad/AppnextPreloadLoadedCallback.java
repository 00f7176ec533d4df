/*
 * Completes a successful AppnextAd.load preload by caching the interstitial with the current time,
 * which starts its 60-minute freshness window, and then clearing the loading flag; the cached ad
 * is shown later by DelayedAppnextShowTask.
 */
package com.renvodor.multispace.ad;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdLoaded;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextPreloadLoadedCallback implements OnAdLoaded {
    final Interstitial interstitial;
    final AppnextAd owner;

    AppnextPreloadLoadedCallback(final AppnextAd owner, final Interstitial interstitial) {
        this.owner = owner;
        this.interstitial = interstitial;
    }

    @Override
    public final void adLoaded(final String adId) {
        this.owner.cachedAd = new AppnextAd.AppnextCachedInterstitial(this.interstitial);
        // The flag is cleared only after the cache is set, so load cannot find both an empty cache
        // and a cleared flag at this point.
        this.owner.loading = false;
        StatsQueue.getInstance().sendWithExtra("ad_preload_result", "appnext_main_insert_done", this.owner.unitId);
    }
}
