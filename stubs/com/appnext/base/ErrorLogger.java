/*
 * Stand-in for the ad network SDK's error logger: writes to the Android log.
 */
package com.appnext.base;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logMessage(String message) {
        Log.w(TAG, message);
    }
}
