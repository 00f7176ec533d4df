/*
 * Stand-in for the ad network SDK's context holder: the context given to Appnext.init, else the
 * running application.
 */
package com.appnext.base.location;

import android.app.ActivityThread;
import android.content.Context;

public final class AppContext {
    private static volatile Context context;

    public static void set(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        Context c = context;
        return c != null ? c : ActivityThread.currentApplication();
    }
}
