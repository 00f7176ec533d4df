/*
 * Shows a directly loaded Appnext interstitial as soon as it loads and records the show under the
 * owner's unit id; AppnextAd.tryShow attaches it when no fresh cached ad exists.
 */
package com.renvodor.multispace.ad;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdLoaded;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextLoadedShowCallback implements OnAdLoaded {
    final Interstitial interstitial;
    final AppnextAd owner;

    AppnextLoadedShowCallback(final AppnextAd owner, final Interstitial interstitial) {
        this.owner = owner;
        this.interstitial = interstitial;
    }

    @Override
    public final void adLoaded(final String adId) {
        // The adId argument is ignored; the interstitial held since construction is the one shown.
        this.interstitial.showAd();
        StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_main_insert_show", this.owner.unitId);
    }
}
