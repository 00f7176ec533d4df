/*
 * Background job that onCreate posts only in the main process; it starts the recommend-app
 * refresh, the update check and the ad config tasks, in that order.
 */
package com.renvodor.multispace.application;

import com.renvodor.multispace.ad.AdManager;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.sync.UpdateManager;

final class InitTasksRunnable implements Runnable {
    final SuperBoostApplication application;

    InitTasksRunnable(SuperBoostApplication superBoostApplication) {
        application = superBoostApplication;
    }

    @Override
    public final void run() {
        // May build the manager here, or wait on its lock while another thread finishes the app
        // scan, before posting the refresh.
        DualAppManager.getInstance().postRefresh();

        UpdateManager.getInstance().checkForUpdate();

        AdManager.getInstance().registerConfigTasks();
    }
}
