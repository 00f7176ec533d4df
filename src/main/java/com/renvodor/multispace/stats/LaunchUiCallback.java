/*
 * Attached to a launch intent, it is told when the app opens and posts the success report to the
 * main thread.
 */
package com.renvodor.multispace.stats;

import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.ThreadUtils;

final class LaunchUiCallback extends VirtualCore.UiCallback {
    final LaunchTask task;

    LaunchUiCallback(LaunchTask task) {
        this.task = task;
    }

    @Override
    public final void onAppOpened(String packageName, int userId) {
        ThreadUtils.runOnMainThread(new LaunchSuccessTask(this));
    }
}
