package com.ludashi.framework.utils;

import android.os.Handler;
import android.os.Looper;

import com.ludashi.framework.utils.log.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    /**
     * Unbounded cached pool: a task that finds no idle thread gets a new one.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /** Runs the task on the background executor; whatever it throws is logged, not rethrown. */
    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LogUtil.error("ThreadUtils", t);
            }
        });
    }

    /** Posts the task to the main looper. */
    public static void runOnMainThread(Runnable task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        // A 0 delay still runs after the current main-thread work, never inline.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
