/*
 * Main-thread step that tells the launch task's callback that the app opened; a null callback
 * makes it do nothing.
 */
package com.renvodor.multispace.stats;

final class LaunchSuccessTask implements Runnable {
    final LaunchUiCallback callback;

    LaunchSuccessTask(LaunchUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback.task.callback != null) {
            callback.task.callback.onSuccess();
        }
    }
}
