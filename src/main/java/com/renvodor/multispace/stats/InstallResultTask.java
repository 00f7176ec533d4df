/*
 * Main-thread step that reports an install result to the task's callback, as success or failure
 * according to the result's flag.
 */
package com.renvodor.multispace.stats;

import com.lody.virtual.remote.InstallResult;

final class InstallResultTask implements Runnable {
    final InstallTask task;
    final InstallResult result;

    InstallResultTask(InstallTask task, InstallResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result.isSuccess) {
            task.callback.onSuccess();
        } else {
            task.callback.onFailure();
        }
    }
}
