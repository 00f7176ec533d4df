/*
 * Background job that installs a package into VirtualCore. If a callback was given, it posts the
 * outcome to the main thread through InstallResultTask.
 */
package com.renvodor.multispace.stats;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.ludashi.framework.utils.ThreadUtils;

final class InstallTask implements Runnable {
    final VirtualManager manager;
    final String packageName;
    final VirtualManager.ResultCallback callback;

    InstallTask(VirtualManager manager, String pkg, VirtualManager.ResultCallback callback) {
        this.manager = manager;
        this.packageName = pkg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VirtualCore vc = VirtualCore.get();
        // install strategy flags
        InstallResult result = vc.installPackage(packageName, 104);
        // With no callback, the result is dropped and nothing is posted.
        if (callback != null) {
            ThreadUtils.runOnMainThread(new InstallResultTask(this, result));
        }
    }
}
