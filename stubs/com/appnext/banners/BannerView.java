/*
 * Stand-in for the ad network SDK's banner view: an empty view. The ad service is not rebuilt:
 * loadAd answers on the main looper, reading the listener then (it may be set after loadAd), with
 * onAdLoaded and adImpression for a placement id in UUID form, else onError.
 */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appnext.core.AppnextError;

public class BannerView extends View {
    private String placementId;
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BannerListener l = listener;
                if (l == null) return;
                String id = placementId;
                if (id != null && id.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
                    l.onAdLoaded(id);
                    l.adImpression();
                } else {
                    l.onError(new AppnextError("Invalid placement id: " + id));
                }
            }
        });
    }
}
