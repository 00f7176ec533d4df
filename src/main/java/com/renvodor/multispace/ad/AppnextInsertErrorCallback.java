/*
 * Reports a failed direct Appnext interstitial load with the SDK's error text; unlike the preload
 * error callback, it neither clears a flag nor falls back to AdMob.
 */
package com.renvodor.multispace.ad;

import com.appnext.core.callbacks.OnAdError;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextInsertErrorCallback implements OnAdError {
    final AppnextAd owner;

    AppnextInsertErrorCallback(final AppnextAd owner) {
        this.owner = owner;
    }

    @Override
    public final void adError(final String error) {
        StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_main_insert_failed", error);
    }
}
