package com.renvodor.multispace.ad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.renvodor.multispace.util.log.StatsQueue;

/**
 * Listener for a one-off interstitial loaded directly by tryShow rather than through the cache.
 */
final class AdmobInsertListener extends AdListener {
    final InterstitialAd insertAd;
    final AdmobAd owner;

    AdmobInsertListener(final AdmobAd owner, final InterstitialAd insertAd) {
        this.owner = owner;
        this.insertAd = insertAd;
    }

    @Override
    public final void a() {
        // Acts on this listener's own ad instance, so the slot's cache is never touched.
        this.insertAd.a();
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_show", this.owner.unitId);
    }

    @Override
    public final void a(final int errorCode) {
        // Failures carry the error code instead of the unit ID, and no fallback provider is tried.
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_failed", String.valueOf(errorCode));
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d() {
        StatsQueue.getInstance().sendWithExtra("ad_result", "admob_main_insert_click", this.owner.unitId);
    }
}
