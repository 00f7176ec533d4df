/*
 * Keeps the dual-app list. At construction it scans launcher apps and keeps user-installed
 * packages, other than this app and those in GmsSupport.GOOGLE, in allApps keyed by package name.
 * It then builds shownApps from the saved order plus the apps VirtualCore reports as installed.
 * Each updateAppList gives shownApps a trailing placeholder entry and posts
 * NotifyListenerRunnable, so the single listener sees the live list on the main thread.
 * saveSerialState writes shownApps to the file that loadSavedState reads on the next launch.
 */
package com.renvodor.multispace.dualmanage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lody.virtual.GmsSupport;
import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.PackageUtils;
import com.ludashi.framework.utils.ThreadUtils;
import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.util.ListUtils;
import com.renvodor.multispace.util.ObjectFileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 双开应用管理类 用来跟踪已安装的全部应用列表，包括本地安装的和双开安装的
 */
public class DualAppManager {
    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built manager once another
     * thread has published it.
     */
    private static volatile DualAppManager instance = null;
    private Context context;
    /**
     * Maps package name to AppInfo for packages that passed the scan filter or were added through
     * addInstalledApp; restoreApp removes entries.
     */
    private Map allApps;
    /**
     * Reused by getSortedApps, which clears and refills it on every call.
     */
    private ArrayList sortedApps;
    /**
     * The display list, read by position; getShownApps and the listener receive this same list,
     * not copies.
     */
    ArrayList shownApps;
    OnAppListListener listener;
    HashMap recommendApps;
    /**
     * Package names that refreshApps and getSortedApps use to decide which not-installed apps are
     * re-added or listed first.
     */
    ArrayList selectedPackages;
    public String tag;

    private DualAppManager() {
        this.recommendApps = null;
        this.allApps = new HashMap();
        this.sortedApps = new ArrayList();
        this.shownApps = new ArrayList();
        this.tag = "";
        this.selectedPackages = new ArrayList();
        // Reads the static app instance, which the application sets in attachBaseContext.
        this.context = SuperBoostApplication.getInstance();
        // The scan runs inside the constructor, so whichever thread first calls getInstance pays
        // for the PackageManager queries, and any concurrent callers wait on the lock.
        loadInstalledApps();
    }

    public static DualAppManager getInstance() {
        if (instance == null) {
            synchronized (DualAppManager.class) {
                if (instance == null) {
                    instance = new DualAppManager();
                }
            }
        }
        return instance;
    }

    private void loadInstalledApps() {
        PackageInfo packageInfo;
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        // A package with several launcher activities shows up more than once here, but putting by
        // package name leaves one entry per package.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < queryIntentActivities.size(); i++) {
            try {
                packageInfo = packageManager.getPackageInfo(queryIntentActivities.get(i).activityInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed since the query is skipped by the null check below.
                packageInfo = null;
            }
            // Keeps only packages with neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP, leaving
            // out this app's own package and any in GmsSupport.GOOGLE; addInstalledApp applies the
            // same test.
            if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && !TextUtils.equals(packageInfo.packageName, SuperBoostApplication.getInstance().getPackageName()) && !GmsSupport.GOOGLE.contains(packageInfo.packageName)) {
                this.allApps.put(packageInfo.packageName, new AppInfo(packageInfo, VirtualCore.get().isAppInstalled(packageInfo.packageName)));
            }
        }
        // Must run after the scan, because saved entries are restored only for packages already in
        // allApps.
        loadSavedState();
    }

    private void loadSavedState() {
        Object savedObject = ObjectFileUtils.readObjectFromFile(this.context, "va_pkg_info_serial.cfg");
        // The saved object is used only if it is a non-empty List whose first element is a
        // SerialAppItem; a missing file or an empty list skips restoring.
        boolean isSavedList = savedObject == null ? false : !(savedObject instanceof List) ? false : ((List) savedObject).isEmpty() ? false : ((List) savedObject).get(0) instanceof AppInfo.SerialAppItem;
        ArrayList savedItems = isSavedList ? (ArrayList) savedObject : null;
        if (savedItems != null) {
            for (int i = 0; i < savedItems.size(); i++) {
                String packageName = ((AppInfo.SerialAppItem) savedItems.get(i)).packageName;
                boolean selected = ((AppInfo.SerialAppItem) savedItems.get(i)).selected;
                // A saved entry comes back, in saved order, only if its package is valid, still in
                // allApps, and either selected or installed per VirtualCore. The saved placeholder
                // has no package name, is not an allApps key, and is therefore not restored.
                if (PackageUtils.isValid(packageName) && this.allApps.keySet().contains(packageName) && (selected || VirtualCore.get().isAppInstalled(packageName))) {
                    AppInfo appInfo = (AppInfo) this.allApps.get(packageName);
                    appInfo.selected = selected;
                    if (appInfo != null) {
                        this.shownApps.add(appInfo);
                    }
                }
            }
        }
        // Copies allApps minus the restored packages, so each remaining installed app is appended
        // once, after the restored ones, in HashMap iteration order.
        HashMap remainingApps = new HashMap();
        remainingApps.putAll(this.allApps);
        for (int i = 0; i < this.shownApps.size(); i++) {
            remainingApps.remove(((AppInfo) this.shownApps.get(i)).packageInfo.packageName);
        }
        for (Map.Entry entry : (Set<Map.Entry>) remainingApps.entrySet()) {
            if (((AppInfo) entry.getValue()).installed) {
                this.shownApps.add(entry.getValue());
            }
        }
        this.recommendApps = AppPrefs.getRecommendApps();
        if (this.recommendApps == null) {
            this.recommendApps = new HashMap();
        }
        ensurePlaceholder();
    }

    final synchronized void refreshApps() {
        // With no selected packages this only re-runs the tail of updateAppList: the placeholder
        // check, de-duplication and listener notification.
        if (this.selectedPackages.size() == 0) {
            updateAppList(null, false, false);
        } else {
            // Drops shown entries that are selected but not installed, then re-adds the allApps
            // entry for each selected package that is not installed, marking it selected. Example:
            // shown [A installed, B selected, placeholder] with selectedPackages [C], C not
            // installed, gives [A, C, placeholder].
            ArrayList pendingApps = new ArrayList();
            Iterator iterator = this.shownApps.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = (AppInfo) iterator.next();
                if (!appInfo.installed && appInfo.selected) {
                    pendingApps.add(appInfo);
                }
            }
            if (pendingApps.size() > 0) {
                this.shownApps.removeAll(pendingApps);
            }
            ArrayList selectedApps = new ArrayList();
            Iterator packageIterator = this.selectedPackages.iterator();
            while (packageIterator.hasNext()) {
                AppInfo selectedApp = (AppInfo) this.allApps.get(packageIterator.next());
                if (selectedApp != null && !selectedApp.installed) {
                    selectedApp.selected = true;
                    selectedApps.add(selectedApp);
                }
            }
            updateAppList(selectedApps, false, false);
        }
    }

    public final synchronized void updateAppList(List list, boolean clear, boolean sort) {
        // clear drops everything, placeholder included; otherwise only a trailing placeholder is
        // removed, so new entries land before the fresh one added below.
        if (clear) {
            this.shownApps.clear();
        }
        removePlaceholder(this.shownApps);
        if (list != null) {
            this.shownApps.addAll(list);
            // Installed entries move ahead, and because Collections.sort is stable, each group
            // keeps its current order.
            if (sort) {
                ArrayList sortedList = new ArrayList(this.shownApps);
                Collections.sort(sortedList, new SelectedFirstComparator(this));
                this.shownApps.clear();
                this.shownApps.addAll(sortedList);
            }
        }
        ensurePlaceholder();
        ListUtils.removeDuplicates(this.shownApps);
        // The listener hears of the change only on the main thread, after being posted from here,
        // and receives the live list.
        ThreadUtils.runOnMainThread(new NotifyListenerRunnable(this));
    }

    /**
     * Removes the package from allApps, marks the first shown match as not installed and takes it
     * out of shownApps; if nothing shown matches, no notification is posted.
     */
    public final void restoreApp(String packageName) {
        removeFromAllApps(packageName);
        AppInfo appInfo = null;
        Iterator it = this.shownApps.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AppInfo candidate = (AppInfo) it.next();
            if (TextUtils.equals(candidate.packageInfo.packageName, packageName)) {
                appInfo = candidate;
                appInfo.installed = false;
                break;
            }
        }
        if (appInfo != null) {
            removeApp(appInfo);
            updateAppList(null, false, false);
        }
    }

    synchronized void removeApp(AppInfo appInfo) {
        if (appInfo != null) {
            this.shownApps.remove(appInfo);
        }
    }

    private synchronized void removeFromAllApps(String packageName) {
        if (packageName != null) {
            this.allApps.remove(packageName);
        }
    }

    public final synchronized void addInstalledApp(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && !TextUtils.equals(packageInfo.packageName, SuperBoostApplication.getInstance().getPackageName()) && !GmsSupport.GOOGLE.contains(packageInfo.packageName)) {
            // Same filter as the scan, but the AppInfo is built with false where the scan passes
            // VirtualCore.isAppInstalled; an existing entry is replaced, and shownApps is left
            // alone.
            this.allApps.put(packageInfo.packageName, new AppInfo(packageInfo, false));
        }
    }

    public final void setListener(OnAppListListener onAppListListener) {
        this.listener = onAppListListener;
    }

    public final void removeListener(OnAppListListener onAppListListener) {
        // Clears only when the same listener is passed, so a late removal from an older screen
        // cannot drop a newer listener.
        if (onAppListListener == this.listener) {
            this.listener = null;
        }
    }

    private synchronized void removePlaceholder(ArrayList apps) {
        // Only the last element is checked; a placeholder anywhere else in the list stays.
        if (!(apps == null || apps.size() == 0)) {
            AppInfo appInfo = (AppInfo) apps.get(apps.size() - 1);
            if (appInfo.placeholder) {
                apps.remove(appInfo);
            }
        }
    }

    private void ensurePlaceholder() {
        // The placeholder gets an empty PackageInfo, so code that reads packageInfo.packageName,
        // such as saveSerialState, sees null instead of throwing.
        if (this.shownApps.isEmpty() || !((AppInfo) this.shownApps.get(this.shownApps.size() - 1)).placeholder) {
            AppInfo appInfo = new AppInfo();
            appInfo.placeholder = true;
            appInfo.packageInfo = new PackageInfo();
            this.shownApps.add(appInfo);
        }
    }

    public final List getShownApps() {
        return this.shownApps;
    }

    public final synchronized void sortShownApps() {
        ArrayList apps = new ArrayList(this.shownApps);
        // Sorts a copy without the placeholder, then replaces the list through updateAppList with
        // clear set, which adds a new placeholder and notifies the listener.
        removePlaceholder(apps);
        Collections.sort(apps, new ActiveFirstComparator(this));
        updateAppList(apps, true, false);
    }

    public final List getSortedApps() {
        ArrayList selectedApps = new ArrayList();
        ArrayList otherApps = new ArrayList();
        Iterator it = this.allApps.values().iterator();
        while (it.hasNext()) {
            AppInfo appInfo = (AppInfo) it.next();
            // Lists only apps that are not installed, with checked reset to false on each call;
            // those named in selectedPackages come first, and each group follows HashMap order.
            if (!appInfo.installed) {
                appInfo.checked = false;
                if (this.selectedPackages.contains(appInfo.packageInfo.packageName)) {
                    selectedApps.add(appInfo);
                } else {
                    otherApps.add(appInfo);
                }
            }
        }
        this.sortedApps.clear();
        this.sortedApps.addAll(selectedApps);
        this.sortedApps.addAll(otherApps);
        return this.sortedApps;
    }

    public final void postListUpdate(List list) {
        ThreadUtils.runInBackground(new InstallAppsTask(this, list));
    }

    public final boolean isPlaceholderAt(int position) {
        // Out-of-range positions count as placeholders: with 3 entries, both -1 and 3 return true.
        return (position < 0 || position >= this.shownApps.size()) ? true : ((AppInfo) this.shownApps.get(position)).placeholder;
    }

    public final AppInfo getAppAt(int position) {
        if (position < 0 || position >= this.shownApps.size()) {
            return null;
        }
        return (AppInfo) this.shownApps.get(position);
    }

    public final void removeAt(int position) {
        ThreadUtils.runOnMainThread(new UninstallTask(this, position));
    }

    public final void moveApp(int from, int to) {
        ThreadUtils.runOnMainThread(new MoveAppTask(this, from, to));
    }

    public final synchronized void saveSerialState() {
        ArrayList items = new ArrayList();
        for (int i = 0; i < this.shownApps.size(); i++) {
            AppInfo appInfo = (AppInfo) this.shownApps.get(i);
            // Every shown entry is written, including the trailing placeholder, which
            // loadSavedState drops on read.
            items.add(new AppInfo.SerialAppItem(appInfo.packageInfo.packageName, appInfo.installed, appInfo.selected));
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = this.context.openFileOutput("va_pkg_info_serial.cfg", Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // Errors are printed and not rethrown, so callers cannot tell whether the save
            // succeeded.
            objectOutputStream.writeObject(items);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void saveRecommendApps() {
        AppPrefs.setRecommendApps(this.recommendApps);
    }

    public final void postRefresh() {
        ThreadUtils.runInBackground(new FetchRecommendTask(this));
    }

    /**
     * onListUpdated receives shownApps itself from NotifyListenerRunnable, on the main thread.
     */
    public interface OnAppListListener {
        void onChanged();

        void onListUpdated(List list);
    }
}
