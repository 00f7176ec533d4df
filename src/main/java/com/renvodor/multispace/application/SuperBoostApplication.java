/*
 * Sets up every process of the app, with most of the work limited to the main process.
 * attachBaseContext publishes the static instance, starts VirtualManager and, in the main process,
 * builds the DualAppManager off the main thread. onCreate then sets up the framework, crash
 * handler, service, logging, install and update tracking, and ads. The deferred main-process work,
 * the startup tasks and the package-change receiver, is queued last.
 */
package com.renvodor.multispace.application;

import android.app.Application;
import android.content.Context;

import com.ludashi.framework.utils.FrameworkInitializer;
import com.ludashi.framework.utils.ThreadUtils;
import com.ludashi.framework.utils.log.AndroidLog;
import com.ludashi.framework.utils.log.LevelLog;
import com.ludashi.framework.utils.log.LogConfig;
import com.ludashi.framework.utils.log.SimpleLog;
import com.renvodor.multispace.ad.AdManager;
import com.renvodor.multispace.dualmanage.PackageChangeReceiver;
import com.renvodor.multispace.service.SuperBoostService;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.util.ProcessUtils;
import com.renvodor.multispace.util.crash.CrashHandler;
import com.renvodor.multispace.util.log.StatsQueue;
import com.renvodor.multispace.util.pref.SharedPrefs;

public class SuperBoostApplication extends Application {

    private static SuperBoostApplication instance;

    /**
     * Null until attachBaseContext runs, so getAppContext() throws a NullPointerException if
     * called before then.
     */
    public static SuperBoostApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the scan below starts, whose DualAppManager constructor reads getInstance().
        // Code reached from this call must not use getAppContext(), which is ready from onCreate.
        instance = this;
        // Runs in every process, with the base context; the matching initialize() call waits for
        // onCreate.
        VirtualManager.getInstance().startup(base);
        if (ProcessUtils.isMainProcess()) {
            // Building the DualAppManager singleton here starts the launcher-app scan off the main
            // thread.
            ThreadUtils.runInBackground(new LoadAppsRunnable(this));
        }
        // Runs after isMainProcess() has been read above, so that check cannot depend on what
        // this call sets.
        ProcessUtils.detectProcess();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (ProcessUtils.isServiceProcess() || ProcessUtils.isMainProcess()) {
            FrameworkInitializer.init(this);
        }

        VirtualManager.getInstance().initialize();

        // The handler is fetched in every process but made the default only in the main and
        // service processes; other processes keep the platform's default handler.
        CrashHandler crashHandler = CrashHandler.getInstance();
        if (ProcessUtils.isMainProcess() || ProcessUtils.isServiceProcess()) {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        // Started from every process that creates this application, not only the main one.
        SuperBoostService.start(this);

        // 日志打印
        if (ProcessUtils.isMainProcess()) {
            LogConfig.init();
            LogConfig.setTag("superboost");
            LogConfig.addPrinter(new AndroidLog.Printer());
            LogConfig.enable();
            LogConfig.addPrinter(new SimpleLog.Printer());
            LogConfig.addPrinter(new LevelLog.Printer(LogConfig.Level.ERROR));
            LogConfig.apply();
            LogConfig.start();
        }

        // 跟踪版本更新和新安装
        if (ProcessUtils.isMainProcess()) {
            // 统计新安装
            if (!SharedPrefs.getBoolean("sp_app_new_install", false, "sp_app_file")) {
                // On first run the new-install event is sent once, and sp_app_update is set to 5
                // before the update check below reads it, so a fresh install is not also counted
                // as an update.
                StatsQueue.getInstance().sendNormal("app_env", "app_new_install", true);
                SharedPrefs.putBoolean("sp_app_new_install", true, "sp_app_file");
                SharedPrefs.putInt("sp_app_update", 5, "sp_app_file");
                SharedPrefs.putLong("sp_app_install_time", System.currentTimeMillis(), "sp_app_file");
            }
            // 统计版本更新
            int lastVer = SharedPrefs.getInt("sp_app_update", 0, "sp_app_file");
            // Example: a stored sp_app_update of 3, or an install flag that is set while the value
            // was never written (read as 0), sends one app_update event and raises the value to 5;
            // later launches read 5 and skip this block.
            if (lastVer < 5) {
                StatsQueue.getInstance().sendNormal("app_env", "app_update", true);
                SharedPrefs.putInt("sp_app_update", 5, "sp_app_file");
                SharedPrefs.putLong("sp_app_last_update_time", System.currentTimeMillis(), "sp_app_file");
            }
        }

        // 初始化广告平台
        AdManager.getInstance().init(this);

        if (ProcessUtils.isMainProcess()) {
            // Posted only after AdManager.init has returned, so registerConfigTasks in the task
            // comes after it.
            ThreadUtils.runInBackground(new InitTasksRunnable(this));
            PackageChangeReceiver.register(this);
        }
    }

}
