/*
 * Removes the app at a position from the manager and uninstalls it from the virtual environment.
 * It then updates and saves the app list and sends an uninstall_vapp stat. When getAppAt returns
 * null for the position, nothing happens.
 */
package com.renvodor.multispace.dualmanage;

import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.util.log.StatsQueue;

final class UninstallTask implements Runnable {
    final DualAppManager        manager;
    final int                   position;

    UninstallTask(DualAppManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public final void run() {
        final AppInfo currentInfo = this.manager.getAppAt(this.position);
        if (currentInfo != null) {
            currentInfo.installed = false;
            this.manager.removeApp(currentInfo);
            // A selected app's package is put into recommendApps, keyed and valued by its name, so
            // ParseRecommendTask skips that package on later fetches.
            if (currentInfo.selected) {
                this.manager.recommendApps.put(currentInfo.packageInfo.packageName, currentInfo.packageInfo.packageName);
            }
            VirtualManager.getInstance().uninstallApp(currentInfo.packageInfo.packageName);
            this.manager.updateAppList(null, false, false);
            this.manager.saveSerialState();

            StatsQueue.getInstance().sendNormal("uninstall_vapp", currentInfo.packageInfo.packageName, false);
        }
    }
}
