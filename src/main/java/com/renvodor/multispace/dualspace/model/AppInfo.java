package com.renvodor.multispace.dualspace.model;

import android.content.pm.PackageInfo;

import com.renvodor.multispace.application.SuperBoostApplication;

import java.io.Serializable;

/**
 * One app of the device as the home screen and the select dialog show it. The placeholder entry
 * stands for the "+" cell at the end of the shown list.
 */
public class AppInfo {
    public PackageInfo packageInfo;
    public String label;
    /**
     * True once the app is cloned into the virtual space.
     */
    public boolean installed;
    /**
     * True for an app the user or a recommendation picked.
     */
    public boolean selected;
    public boolean checked;
    public boolean placeholder;

    public AppInfo() {
    }

    public AppInfo(PackageInfo packageInfo, boolean installed) {
        this.packageInfo = packageInfo;
        this.installed = installed;
        // The label is read once with the application's PackageManager and stored as a plain
        // string.
        this.label = String.valueOf(packageInfo.applicationInfo.loadLabel(
                SuperBoostApplication.getInstance().getPackageManager()));
    }

    /**
     * Not for a placeholder built with the no-arg constructor: its packageInfo is null.
     */
    public final String getPackageName() {
        return packageInfo.packageName;
    }

    public final String getApkPath() {
        return packageInfo.applicationInfo.sourceDir;
    }

    /**
     * What the home screen saves of each shown app, so that its order and state survive a restart.
     */
    public static final class SerialAppItem implements Serializable {
        /**
         * Saved lists are read back with this class, and changing this value makes earlier saved
         * lists unreadable.
         */
        private static final long serialVersionUID = 1L;

        public String packageName;
        public boolean installed;
        public boolean selected;

        public SerialAppItem(String packageName, boolean installed, boolean selected) {
            this.packageName = packageName;
            this.installed = installed;
            this.selected = selected;
        }
    }
}
