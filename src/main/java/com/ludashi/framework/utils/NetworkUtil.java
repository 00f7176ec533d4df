/*
 * Checks connectivity through the ConnectivityManager of the application context held by
 * ContextUtils.
 */
package com.ludashi.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable() {
        // FrameworkInitializer.init must have stored the context first.
        ConnectivityManager cm = (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
