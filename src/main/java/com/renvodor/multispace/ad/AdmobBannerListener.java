/*
 * Reports banner events for an AdmobAd to StatsQueue: a successful load is counted as a show, a
 * failure is sent with its error code, and an open is counted as a click, while close and
 * leave-application events are ignored.
 */
package com.renvodor.multispace.ad;

import com.google.android.gms.ads.AdListener;
import com.renvodor.multispace.util.log.StatsQueue;

final class AdmobBannerListener extends AdListener {
    final AdmobAd owner;

    AdmobBannerListener(final AdmobAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded() {
        StatsQueue.getInstance().sendNormal("ad_result", "admob_banner_show", false);
    }

    @Override
    public final void onAdFailedToLoad(final int errorCode) {
        // The numeric error code is sent as its decimal string.
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_banner_failed", String.valueOf(errorCode));
    }

    @Override
    public final void onAdOpened() {
        StatsQueue.getInstance().sendNormal("ad_result", "admob_banner_click", false);
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdLeftApplication() {
    }
}
