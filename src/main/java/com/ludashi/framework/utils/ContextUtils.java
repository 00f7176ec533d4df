package com.ludashi.framework.utils;

import android.content.Context;

/** Holds the application context given to {@link FrameworkInitializer#init}. */
public final class ContextUtils {

    /**
     * Null until FrameworkInitializer.init runs; getContext hands it back as is.
     */
    static Context context;

    public static Context getContext() {
        return context;
    }
}
