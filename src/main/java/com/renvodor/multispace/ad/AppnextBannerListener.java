/*
 * Reports Appnext banner events for an AppnextAd to StatsQueue: impressions count as shows, clicks
 * are counted, and errors are sent with their message. Each override first calls the
 * BannerListener superclass method, and a successful load reports nothing.
 */
package com.renvodor.multispace.ad;

import com.appnext.banners.BannerListener;
import com.appnext.core.AppnextError;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextBannerListener extends BannerListener {
    final AppnextAd owner;

    AppnextBannerListener(final AppnextAd owner) {
        this.owner = owner;
    }

    @Override
    public final void adImpression() {
        super.adImpression();
        StatsQueue.getInstance().sendNormal("ad_result", "appnext_banner_show", false);
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        StatsQueue.getInstance().sendNormal("ad_result", "appnext_banner_click", false);
    }

    @Override
    public final void onAdLoaded(final String adId) {
        super.onAdLoaded(adId);
    }

    @Override
    public final void onError(final AppnextError appnextError) {
        super.onError(appnextError);
        // The SDK's error message text is sent as the extra value.
        StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_banner_failed", appnextError.getErrorMessage());
    }
}
