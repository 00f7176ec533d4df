/*
 * Reports a click on an Appnext interstitial that AppnextAd.tryShow loaded directly, tagged with
 * the owner's unit id.
 */
package com.renvodor.multispace.ad;

import com.appnext.core.callbacks.OnAdClicked;
import com.renvodor.multispace.util.log.StatsQueue;

final class AppnextClickCallback implements OnAdClicked {
    final AppnextAd owner;

    AppnextClickCallback(final AppnextAd owner) {
        this.owner = owner;
    }

    @Override
    public final void adClicked() {
        StatsQueue.getInstance().sendWithExtra("ad_result", "appnext_main_insert_click", this.owner.unitId);
    }
}
