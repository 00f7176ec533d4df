package com.renvodor.multispace;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;

import com.renvodor.multispace.ad.AdManager;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.report.ReportManager;
import com.renvodor.multispace.sync.UpdateManager;
import com.renvodor.multispace.util.ProcessUtils;
import com.renvodor.multispace.util.pref.SharedPrefs;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, device apps, waiting, and fresh singletons. */
public final class TestEnv {
    /**
     * Relative to the working directory the tests run in.
     */
    private static final File DATA = new File("stubs/backend/data.json");
    private static BackendServer server;

    /** Starts the backend stand-in once per JVM and points the app at it; call from @BeforeClass. */
    public static BackendServer backend() throws Exception {
        // Started once per JVM; port 0 lets the server take any free port.
        if (server == null) {
            server = BackendServer.start(0, DATA);
            // Later test classes in the same JVM reuse this URL.
            System.setProperty("multispace.server", server.getUrl());
        }
        return server;
    }

    /** Puts an app with a launcher activity into the device's package manager and announces it. */
    public static void installDeviceApp(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        // The MainActivity name is what the launch tests expect a started clone's component to be.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Announces the app the way the platform does, so listeners pick it up; the idle delivers
        // the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle();
    }

    public static void idle() {
        // Runs only tasks due now; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, giving background work time; fails after 30 s. */
    public static void await(String what, BooleanSupplier condition) {
        // Wall-clock deadline of 30000 ms, because background threads run in real time, not on the
        // looper clock.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives background threads 20 ms to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * await that also moves the main looper's clock, so short delayed posts run: a report queued
     * while the stats worker ends is sent by the flush that the worker posts 5 ms later.
     */
    public static void until(String what, BooleanSupplier condition) {
        await(what, () -> {
            // 10 ms per poll is past the 5 ms delay of the flush.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /**
     * Drops the app's singletons and cached preferences, so they are made anew on the current
     * application (Robolectric keeps static fields between the tests of one class).
     */
    public static void reset() throws Exception {
        // Each class must keep its singleton in a static field named "instance"; reflection fails
        // the test otherwise.
        for (Class<?> c : new Class<?>[]{DualAppManager.class, AdManager.class, UpdateManager.class, ReportManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field cache = SharedPrefs.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The backend's own data file again, reset(), and the process not yet known, as when a new
     * process attaches its application; else the next test's start would build the manager on
     * this test's application. Background work still running meets the platform's crash handler,
     * not the app's, which would end the JVM. Call from @After.
     */
    public static void tearDown() throws Exception {
        if (server != null) {
            // Tests may point the server at another data file; this restores the shared one.
            server.dataFile = DATA;
        }
        reset();
        ProcessUtils.mainProcess = false;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
