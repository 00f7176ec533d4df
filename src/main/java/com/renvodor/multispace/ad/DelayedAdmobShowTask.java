/*
 * Runs 300 ms after AdmobAd.tryShow finds a fresh cached interstitial. It shows that ad, empties
 * the cache so the ad cannot be shown twice, and starts a preload with showOnLoad set to refill
 * the cache.
 */
package com.renvodor.multispace.ad;

import android.content.Context;

final class DelayedAdmobShowTask implements Runnable {
    final Context context;
    final AdmobAd owner;

    DelayedAdmobShowTask(final AdmobAd owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        this.owner.cachedAd.interstitial.show();
        this.owner.cachedAd = null;
        this.owner.load(this.context, true);
    }
}
