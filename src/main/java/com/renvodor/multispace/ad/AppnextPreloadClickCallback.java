/*
 * Reports a click on a preloaded Appnext interstitial under the same event name as clicks on
 * directly loaded ads, so both paths are counted together.
 */
package com.renvodor.multispace.ad;

import com.appnext.core.callbacks.OnAdClicked;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextPreloadClickCallback implements OnAdClicked {
    final AppnextAd owner;

    AppnextPreloadClickCallback(final AppnextAd owner) {
        this.owner = owner;
    }

    @Override
    public final void adClicked() {
        StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_main_insert_click", this.owner.unitId);
    }
}
