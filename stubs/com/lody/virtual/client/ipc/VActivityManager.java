// Stand-in for the virtual engine's VActivityManager: starts a cloned app's activity and reports it opened.
package com.lody.virtual.client.ipc;

import android.content.ComponentName;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

public class VActivityManager {

    private static final VActivityManager sInstance = new VActivityManager();

    public static VActivityManager get() {
        return sInstance;
    }

    /**
     * Starts the intent in a new task and tells the UiCallback set for it that the app opened.
     * Returns 0 when started, -1 when the activity could not be started.
     */
    public int startActivity(Intent intent, int userId) {
        VirtualCore core = VirtualCore.get();
        VirtualCore.UiCallback callback = core.takeUiCallback(intent);
        try {
            // Starts the device's own app directly, not inside the virtual space as the engine
            // does.
            core.getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            return -1;
        }
        if (callback != null) {
            ComponentName cn = intent.getComponent();
            callback.onAppOpened(cn != null ? cn.getPackageName() : intent.getPackage(), userId);
        }
        return 0;
    }
}
