/*
 * Installs each app that is not yet installed into the virtual environment, then posts every app
 * that ends up installed to PostInstallTask on the main thread. Entries already flagged installed
 * are passed through unchanged. A failed install is left out of the result, and its installed flag
 * stays false.
 */
package com.renvodor.multispace.dualmanage;

import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.ThreadUtils;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.util.log.StatsQueue;

import java.util.ArrayList;
import java.util.List;

final class InstallAppsTask implements Runnable {
    final DualAppManager        manager;
    final List                  apps;

    InstallAppsTask(DualAppManager manager, List list) {
        this.manager = manager;
        this.apps = list;
    }

    @Override
    public final void run() {
        final ArrayList installedApps = new ArrayList();
        for (AppInfo app : (List<AppInfo>) this.apps) {
            if (app.installed) {
                installedApps.add(app);
                continue;
            }
            // Only a successful install sets the flag, sends an install_vapp stat and adds the app
            // to the result; failures are skipped with no retry.
            if (VirtualCore.get().installPackage(app.getApkPath(), 104).isSuccess) {
                app.installed = true;
                StatsQueue.getInstance().sendNormal("install_vapp", app.packageInfo.packageName, false);
                installedApps.add(app);
            }
        }
        ThreadUtils.runOnMainThread(new PostInstallTask(this, installedApps));
    }
}
