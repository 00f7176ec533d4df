/*
 * Reads the stored app install timestamp from the "sp_app_file" preferences, giving 0 when none
 * was saved.
 */
package com.renvodor.multispace.base;

import com.renvodor.multispace.util.pref.SharedPrefs;

public final class AppInstallInfo {
    public static long getInstallTime() {
        return SharedPrefs.getLong("sp_app_install_time", 0L, "sp_app_file");
    }
}
