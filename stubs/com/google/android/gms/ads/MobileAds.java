/*
 * Stand-in for the mobile ads SDK's initialiser: initialize(context, appId) keeps the app id.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static volatile String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }
}
