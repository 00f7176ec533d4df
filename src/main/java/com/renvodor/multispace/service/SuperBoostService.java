package com.renvodor.multispace.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ludashi.framework.utils.ThreadUtils;
import com.renvodor.multispace.report.ReportManager;
import com.renvodor.multispace.util.crash.CrashHandler;

/**
 * Runs in the ":service" process: starts the reports and sends saved crash logs.
 */
public class SuperBoostService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, SuperBoostService.class));
        } catch (IllegalStateException e) {
            // Background start limits refuse the start; the next start from the foreground runs it.
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReportManager.getInstance().start();
        // The crash upload reads files and uses the network, so it runs off the main thread that
        // calls onCreate.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CrashHandler.reportCrash();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
