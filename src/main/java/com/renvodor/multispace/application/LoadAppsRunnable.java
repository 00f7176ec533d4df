/*
 * Background job that only forces creation of the DualAppManager singleton, whose constructor runs
 * the launcher-app scan and restores the saved list.
 */
package com.renvodor.multispace.application;

import com.renvodor.multispace.dualmanage.DualAppManager;

final class LoadAppsRunnable implements Runnable {
    final SuperBoostApplication application;

    LoadAppsRunnable(SuperBoostApplication superBoostApplication) {
        application = superBoostApplication;
    }

    @Override
    public final void run() {
        // 加载应用列表
        DualAppManager.getInstance();
    }
}
