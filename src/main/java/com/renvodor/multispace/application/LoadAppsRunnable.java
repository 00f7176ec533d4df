package com.renvodor.multispace.application;

import com.renvodor.multispace.dualmanage.DualAppManager;

/**
 * Forces creation of DualAppManager, whose constructor scans installed apps, on a background
 * thread.
 */
final class LoadAppsRunnable implements Runnable {
    final SuperBoostApplication outer;

    LoadAppsRunnable(SuperBoostApplication superBoostApplication) {
        outer = superBoostApplication;
    }

    @Override
    public final void run() {
        // 加载应用列表
        DualAppManager.getInstance();
    }
}
