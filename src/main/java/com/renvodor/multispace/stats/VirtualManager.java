/*
 * Singleton front for VirtualCore. initialize installs the crash and process hooks. installApp and
 * launchApp run their work on background threads and report to the main thread through the task
 * classes.
 */
package com.renvodor.multispace.stats;

import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.ThreadUtils;

/**
 * VirtualCore 管理类
 *
 */
public class VirtualManager {

    public interface ResultCallback {
        abstract void onSuccess();

        abstract void onFailure();
    }

    public static void startup(Context context) {
        try {
            // Startup errors are printed and swallowed, so they never reach the caller.
            VirtualCore.get().startup(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initialize() {
        VirtualCore vc = VirtualCore.get();
        // Only the server process and virtual app processes install hooks; any other process
        // returns at once.
        if (!vc.isServerProcess() && !vc.isVAppProcess()) {
            return;
        }
        vc.setCrashHandler(new CrashReporter(this));
        VirtualCore.get().initialize(new VirtualInitCallback(this));
    }

    // 安装应用
    public void installApp(final String pkg, final ResultCallback callback) {
        ThreadUtils.runInBackground(new InstallTask(this, pkg, callback));
    }

    public static void uninstallApp(String pkg) {
        VirtualCore.get().uninstallPackage(pkg);
    }

    // 启动应用
    public void launchApp(final String pkg, final ResultCallback callback) {
        // An app that is not installed fails at once on the calling thread, before any background
        // work starts.
        if (!VirtualCore.get().isAppInstalled(pkg)) {
            callback.onFailure();
            return;
        }
        ThreadUtils.runInBackground(new LaunchTask(this, pkg, callback));
    }
    
    /**
     * Double-checked locking; volatile makes the built instance visible to other threads.
     */
    private static volatile VirtualManager instance = null;

    private VirtualManager() {
    }

    public static VirtualManager getInstance() {
        if (instance == null) {
            synchronized (VirtualManager.class) {
                if (instance == null) {
                    instance = new VirtualManager();
                }
            }
        }
        return instance;
    }
}
