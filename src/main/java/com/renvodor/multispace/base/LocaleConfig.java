/*
 * Holds the device's current language code, read from the application's resources when the class
 * loads, with "en" used when that code is empty. Also defines fixed relative directory names for
 * logs, crash files and downloaded APKs.
 */
package com.renvodor.multispace.base;

import android.text.TextUtils;

import com.renvodor.multispace.application.SuperBoostApplication;

import java.io.File;

public final class LocaleConfig {
    public static String language = null;

    static {
        // Runs once on first use of the class; language then keeps that value until initLanguage
        // is called again.
        initLanguage();
    }

    public static void initLanguage() {
        language = SuperBoostApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
    }

    public interface StoragePaths {
        String logDir = "superboost" + File.separator + "log";
        String crashDir = "superboost" + File.separator + "crash";
        String apkDir = "superboost" + File.separator + "apk";
    }

}
