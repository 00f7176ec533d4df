package com.renvodor.multispace.dualmanage;

final class NotifyListenerRunnable implements Runnable {
    final DualAppManager outer;

    NotifyListenerRunnable(DualAppManager dualAppManager) {
        outer = dualAppManager;
    }

    @Override
    public final void run() {
        if (outer.listener != null) {
            // Passes the shared live list, not a snapshot.
            outer.listener.onListUpdated(DualAppManager.getInstance().shownApps);
        }
    }
}
