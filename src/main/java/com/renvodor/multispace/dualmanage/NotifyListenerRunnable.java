/*
 * Posted to the main thread by updateAppList; passes the current listener the live shownApps list
 * and does nothing if no listener is set.
 */
package com.renvodor.multispace.dualmanage;

final class NotifyListenerRunnable implements Runnable {
    final DualAppManager manager;

    NotifyListenerRunnable(DualAppManager dualAppManager) {
        manager = dualAppManager;
    }

    @Override
    public final void run() {
        if (manager.listener != null) {
            manager.listener.onListUpdated(DualAppManager.getInstance().shownApps);
        }
    }
}
