// Stand-in for the virtual engine's VirtualCore: process kinds, the clone list kept in private storage, launching and shortcuts.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lody.virtual.remote.InstallResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class VirtualCore {

    public abstract static class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }

        public void onServerProcess() {
        }
    }

    public abstract static class UiCallback {
        public void onAppOpened(String packageName, int userId) {
        }
    }

    public interface OnEmitShortcutListener {
        Bitmap getIcon(Bitmap bitmap);

        String getName(String name);
    }

    private static final VirtualCore sInstance = new VirtualCore();

    private Context context;
    private volatile CrashHandler crashHandler;
    private final Map<Intent, UiCallback> uiCallbacks = new HashMap<Intent, UiCallback>();

    private VirtualCore() {
    }

    public static VirtualCore get() {
        return sInstance;
    }

    public void startup(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getProcessName() {
        String name = context.getApplicationInfo().processName;
        return name != null ? name : context.getPackageName();
    }

    public boolean isMainProcess() {
        return getProcessName().equals(context.getPackageName());
    }

    public boolean isServerProcess() {
        return getProcessName().endsWith(":x");
    }

    public boolean isVAppProcess() {
        return getProcessName().matches(".*:p\\d+");
    }

    public void setCrashHandler(CrashHandler handler) {
        this.crashHandler = handler;
    }

    /** Calls the initializer for this process kind; a virtual-app process forwards its crashes to the CrashHandler. */
    public void initialize(VirtualInitializer initializer) {
        if (isMainProcess()) {
            initializer.onMainProcess();
        } else if (isVAppProcess()) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    CrashHandler handler = crashHandler;
                    if (handler != null) {
                        handler.handleUncaughtException(t, e);
                    } else if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
            initializer.onVirtualProcess();
        } else if (isServerProcess()) {
            initializer.onServerProcess();
        }
    }

    /** Clones, one entry per package name, with the APK path as value. */
    private SharedPreferences clones() {
        return context.getSharedPreferences("virtual_apps", Context.MODE_PRIVATE);
    }

    public boolean isAppInstalled(String pkg) {
        return pkg != null && clones().contains(pkg);
    }

    /** Clones a package installed on the device, given by package name or APK path. */
    public InstallResult installPackage(String source, int flags) {
        InstallResult result = new InstallResult();
        PackageManager pm = context.getPackageManager();
        PackageInfo found = null;
        try {
            found = pm.getPackageInfo(source, 0);
        } catch (PackageManager.NameNotFoundException e) {
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                ApplicationInfo ai = info.applicationInfo;
                if (ai != null && (source.equals(ai.sourceDir) || source.equals(ai.publicSourceDir))) {
                    found = info;
                    break;
                }
            }
        }
        if (found != null) {
            String apk = found.applicationInfo != null ? found.applicationInfo.sourceDir : null;
            // Unlike the real engine, nothing is installed into a virtual space here. The package
            // must already be on the device, the flags are ignored, and only its name and APK path
            // are recorded in private preferences.
            result.isSuccess = clones().edit().putString(found.packageName, apk != null ? apk : source).commit();
        }
        return result;
    }

    public boolean uninstallPackage(String pkg) {
        return isAppInstalled(pkg) && clones().edit().remove(pkg).commit();
    }

    public Intent getLaunchIntent(String pkg, int userId) {
        // The userId is ignored here. The device's own launch intent for the package is returned,
        // so the app starts outside any virtual space, unlike the real engine.
        return isAppInstalled(pkg) ? context.getPackageManager().getLaunchIntentForPackage(pkg) : null;
    }

    public synchronized void setUiCallback(Intent intent, UiCallback callback) {
        uiCallbacks.put(intent, callback);
    }

    /** Removes and returns the UiCallback set for this intent (or an equal one), if any. */
    public synchronized UiCallback takeUiCallback(Intent intent) {
        for (Iterator<Map.Entry<Intent, UiCallback>> it = uiCallbacks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Intent, UiCallback> entry = it.next();
            if (entry.getKey() == intent || entry.getKey().filterEquals(intent)) {
                it.remove();
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean createShortcut(int userId, String pkg, OnEmitShortcutListener listener) {
        // The userId is ignored here, and the shortcut points at the package's launch intent on
        // the device.
        return sendShortcut("com.android.launcher.action.INSTALL_SHORTCUT", pkg, null, listener);
    }

    public boolean removeShortcut(int userId, String pkg, Intent splash, OnEmitShortcutListener listener) {
        return sendShortcut("com.android.launcher.action.UNINSTALL_SHORTCUT", pkg, splash, listener);
    }

    /** Sends the launcher broadcast for the package's shortcut; the target is the splash intent if given, else its launch intent. */
    private boolean sendShortcut(String action, String pkg, Intent splash, OnEmitShortcutListener listener) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent target = splash != null ? splash : pm.getLaunchIntentForPackage(pkg);
        if (target == null) {
            return false;
        }
        Drawable icon = pm.getApplicationIcon(ai);
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 96;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, listener.getName(pm.getApplicationLabel(ai).toString()));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, listener.getIcon(bitmap));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        context.sendBroadcast(intent);
        return true;
    }
}
