/*
 * Stand-in for the ad network SDK's permission check: whether this process holds the permission.
 */
package com.appnext.base.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class Permissions {
    public static boolean isGranted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
