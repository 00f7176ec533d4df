/*
 * Crash hook given to VirtualCore; it hands each uncaught exception it receives to the app-wide
 * CrashHandler singleton.
 */
package com.renvodor.multispace.stats;

import com.renvodor.multispace.util.crash.CrashHandler;

final class CrashReporter implements com.lody.virtual.client.core.CrashHandler {
    final VirtualManager manager;

    CrashReporter(VirtualManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleUncaughtException(Thread thread, Throwable e) {
        CrashHandler.getInstance().uncaughtException(thread, e);
    }
}
