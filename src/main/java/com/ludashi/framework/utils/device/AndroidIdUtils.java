/*
 * Reads the device's ANDROID_ID secure setting through the context held by ContextUtils.
 */
package com.ludashi.framework.utils.device;

import android.provider.Settings;

import com.ludashi.framework.utils.ContextUtils;

public final class AndroidIdUtils {

    /** Settings.Secure.ANDROID_ID (may be null). */
    public static String getAndroidId() {
        // The context must have been set by FrameworkInitializer.init.
        return Settings.Secure.getString(ContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
