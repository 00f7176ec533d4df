package com.ludashi.framework.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageUtils {

    /** True for a non-empty name of a package installed on the device. */
    public static boolean isValid(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Only NameNotFoundException counts as missing; a null context before init throws.
            ContextUtils.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
