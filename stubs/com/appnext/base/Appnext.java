/*
 * Stand-in for the ad network SDK's entry point: init keeps the application context for
 * AppContext; the ad service itself is not rebuilt.
 */
package com.appnext.base;

import android.content.Context;

import com.appnext.base.location.AppContext;

public final class Appnext {
    public static void init(Context context) {
        AppContext.set(context.getApplicationContext());
    }
}
