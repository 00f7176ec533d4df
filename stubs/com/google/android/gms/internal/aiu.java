/*
 * Stand-in for the mobile ads SDK's initialiser: a() gives the instance, a(context, appId) keeps
 * the app id.
 */
package com.google.android.gms.internal;

import android.content.Context;

public final class aiu {
    private static final aiu instance = new aiu();

    volatile String appId;

    public static aiu a() {
        return instance;
    }

    public void a(Context context, String appId) {
        this.appId = appId;
    }
}
