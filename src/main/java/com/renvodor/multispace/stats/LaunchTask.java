package com.renvodor.multispace.stats;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.ludashi.framework.utils.ThreadUtils;

final class LaunchTask implements Runnable {
    final VirtualManager manager;
    final String packageName;
    final VirtualManager.ResultCallback callback;

    LaunchTask(VirtualManager manager, String pkg, VirtualManager.ResultCallback callback) {
        this.manager = manager;
        this.packageName = pkg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // No launch intent means the app cannot be opened; failure is reported on the main thread,
        // as the callback touches views.
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, 0);
        if (intent == null) {
            if (callback != null) {
                ThreadUtils.runOnMainThread(callback::onFailure);
            }
            return;
        }
        // Success is reported only when the virtual app says it opened, through the UI callback.
        VirtualCore.get().setUiCallback(intent, new LaunchUiCallback(this));
        VActivityManager.get().startActivity(intent, 0);
    }
}
