/*
 * Stand-in for the mobile ads SDK's banner view: an empty view whose loadAd answers the listener on
 * the main looper (see AdRequest.answer).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // A missing ad size or unit id fails through the listener here; the SDK throws
        // IllegalStateException instead.
        AdRequest.answer(listener, adUnitId);
    }
}
