package com.ludashi.framework.utils;

import android.content.Context;

public final class AppInfoUtils {

    /** versionName of this app, or "" on failure. */
    public static String getVersionName() {
        try {
            Context c = ContextUtils.getContext();
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
