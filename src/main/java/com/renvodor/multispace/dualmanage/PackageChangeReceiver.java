package com.renvodor.multispace.dualmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the device's installs and removals so the lists of cloneable apps stay current.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * Registered while the app runs: since Android 8 a manifest receiver no longer gets these.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry the package name as a package: URI. Without this scheme the
        // filter matches none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageChangeReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An update sends both broadcasts with EXTRA_REPLACING; the app keeps its place in the
        // lists.
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // For a package: URI the scheme-specific part is the bare package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            DualAppManager.getInstance().addInstalledApp(pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            DualAppManager.getInstance().restoreApp(pkg);
        }
    }
}
