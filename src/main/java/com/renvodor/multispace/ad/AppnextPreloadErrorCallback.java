/*
 * Handles a failed AppnextAd.load preload: it clears the owner's loading flag so a later load can
 * retry, and it reports the error text. When the preload was started with showOnLoad, it also asks
 * AdManager to load the AdMob interstitial for the same scene, so the user still gets an ad from
 * the other source.
 */
package com.renvodor.multispace.ad;

import android.content.Context;

import com.appnext.core.callbacks.OnAdError;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextPreloadErrorCallback implements OnAdError {
    final Context context;
    final AppnextAd owner;
    final boolean showOnLoad;

    AppnextPreloadErrorCallback(final AppnextAd owner, final boolean showOnLoad, final Context context) {
        this.owner = owner;
        this.showOnLoad = showOnLoad;
        this.context = context;
    }

    @Override
    public final void adError(final String error) {
        this.owner.loading = false;
        StatsQueue.getInstance().sendWithExtra("ad_preload_result", "appnext_main_insert_failed", error);
        // Fall back to the AdMob interstitial for the same scene.
        if (this.showOnLoad) {
            final String admobIdForScene = AdManager.admobIdForScene(this.owner.scene);
            // No fallback happens when AdManager has no AdMob id for this scene.
            if (admobIdForScene != null) {
                AdManager.getInstance().loadAdmobInsert(this.context, admobIdForScene, this.owner.scene, false);
            }
        }
    }
}
