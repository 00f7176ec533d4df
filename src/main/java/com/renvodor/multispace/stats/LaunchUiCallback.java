package com.renvodor.multispace.stats;

import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.ThreadUtil;

final class LaunchUiCallback extends VirtualCore.UiCallback {
    final LaunchTask task;

    LaunchUiCallback(LaunchTask task) {
        this.task = task;
    }

    @Override
    public final void onAppOpened(String packageName, int userId) {
        ThreadUtil.runOnMainThread(new LaunchSuccessTask(this));
    }
}
