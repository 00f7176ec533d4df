package com.renvodor.multispace.stats;

import com.lody.virtual.client.core.CrashHandler;
import com.renvodor.multispace.util.crash.CrashHandler2;

final class CrashReporter implements CrashHandler {
    final com.renvodor.multispace.stats.VirtualManager manager;

    CrashReporter(com.renvodor.multispace.stats.VirtualManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleUncaughtException(Thread t, Throwable e) {
        CrashHandler2.getInstance().uncaughtException(t, e);
    }
}
