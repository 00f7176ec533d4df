/*
 * Main-thread follow-up to InstallAppsTask. It passes the installed apps to the manager's list
 * update, saves the list state, then notifies the change listener if one is set. The notification
 * is sent only after the save.
 */
package com.renvodor.multispace.dualmanage;

import java.util.ArrayList;

final class PostInstallTask implements Runnable {
    final InstallAppsTask      installTask;
    final ArrayList            installedApps;

    PostInstallTask(InstallAppsTask task, ArrayList apps) {
        this.installTask = task;
        this.installedApps = apps;
    }

    @Override
    public final void run() {
        this.installTask.manager.updateAppList(this.installedApps, false, true);
        this.installTask.manager.saveSerialState();
        if (this.installTask.manager.listener != null) {
            this.installTask.manager.listener.onChanged();
        }
    }
}
