/*
 * Reads this app's versionName from the package manager through the context stored in
 * ContextUtils.
 */
package com.ludashi.framework.utils;

import android.content.Context;

public final class AppInfoUtils {

    /** versionName of this app, or "" on failure. */
    public static String getVersionName() {
        try {
            Context context = ContextUtils.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
