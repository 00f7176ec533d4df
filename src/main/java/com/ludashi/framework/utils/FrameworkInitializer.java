package com.ludashi.framework.utils;

import android.content.Context;

public final class FrameworkInitializer {

    /** Stores the application context for the framework utilities; call from Application.onCreate. */
    public static void init(Context app) {
        // Pass the application context, as it is kept for the whole process.
        ContextUtils.context = app;
    }
}
