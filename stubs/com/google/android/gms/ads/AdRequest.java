/*
 * Stand-in for the mobile ads SDK's ad request, built with new Builder().build(). The ad service is
 * not rebuilt: a load is answered by answer() below.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    /** Error code given to the listener for an id that is not an ad unit id. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers on the main looper: loaded for a unit id of the form ca-app-pub-digits/digits, else
     * failed (invalid request).
     */
    static void answer(final AdListener listener, final String unitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+")) listener.onAdLoaded();
                else listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
