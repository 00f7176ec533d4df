package com.ludashi.framework.utils;

import android.os.SystemProperties;

public final class SystemPropertyUtils {

    /** The system property, or def when unset or not readable. */
    public static String get(String key, String def) {
        try {
            // Throwable is caught, as this hidden API may be missing at run time.
            return SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }
}
