/*
 * Checks the crash handler. It writes an uncaught exception to a crash file and sends that file
 * from a later service start, but only over Wi-Fi, at most ten times a day and never twice for the
 * same log. A security manager counts and blocks `System.exit`, so the handler's exit cannot end
 * the test JVM. `crash` throws on a new thread and expects one exit attempt. `report` seeds the
 * file, calls `reportCrash`, and compares the sent count and the stored daily count. `down`
 * restores the exit behaviour, the default handler and the main-process name, and starts
 * `VirtualManager` again.
 */
package com.renvodor.multispace.util.crash;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;
import android.os.Environment;
import backend.BackendServer;
import com.lody.virtual.client.hook.proxies.am.HCallbackStub;
import com.ludashi.framework.utils.FileUtils;
import com.renvodor.multispace.TestEnv;
import com.renvodor.multispace.service.SuperBoostService;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.util.pref.SharedPrefs;
import java.io.File;
import java.security.Permission;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    static BackendServer server;
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is created, so `down` can put back the handler the app
     * installed.
     */
    final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    final File report = new File(Environment.getExternalStorageDirectory(), "superboost/crash/crash_report");
    /**
     * How many times `System.exit` was attempted; `checkExit` counts the call and then blocks it
     * by throwing.
     */
    int exits;

    @BeforeClass public static void up() throws Exception { server = TestEnv.backend(); }

    @Before public void blockExit() throws Exception {
        TestEnv.reset();
        server.crashes.clear();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { exits++; throw new SecurityException(); }
        });
    }

    @After public void down() throws Exception {
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        app.getApplicationInfo().processName = app.getPackageName();
        VirtualManager.startup(app);
        TestEnv.tearDown();
    }

    /**
     * Joining the thread waits until the handler has finished with the exception, so the exit
     * count can be checked right after.
     */
    void crash(String msg) throws Exception {
        Thread t = new Thread(() -> { throw new IllegalStateException(msg); });
        t.start();
        t.join();
        assertEquals(1, exits);
    }

    void net(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A null `log` keeps the file's current contents. Only sent reports whose `LOGCAT` begins with
     * "r" are counted, which are the logs this helper writes.
     */
    void report(String log, int sent, int count) {
        if (log != null) FileUtils.writeBytes(("5===multspace===r" + log).getBytes(), report);
        CrashHandler.reportCrash();
        assertEquals(sent, server.crashes.stream().filter(m -> m.get("LOGCAT").startsWith("r")).count());
        assertEquals(count, SharedPrefs.getInt("report_crash_count", 0));
    }

    /** A crash is written to the crash file, then sent by the next service start over Wi-Fi. */
    @Test public void crashReportedNextTimeOverWifi() throws Exception {
        crash("boom 42");
        assertTrue(FileUtils.readString(report).startsWith("5===multspace===java.lang.IllegalStateException: boom L00"));
        net(TYPE_WIFI);
        Robolectric.buildService(SuperBoostService.class).create();
        TestEnv.await("report", () -> SharedPrefs.getInt("report_crash_count", 0) == 1);
        assertTrue(server.crashes.get(0).get("LOGCAT").contains("boom L00"));
        // A file that has been sent is deleted, so the next start does not send it again.
        assertFalse(report.exists());
    }

    /** Nothing is sent without Wi-Fi, past 10 reports a day, or for a log already sent. */
    @Test public void reportRules() {
        net(TYPE_MOBILE);
        // On mobile data nothing is sent and the daily count stays 0; the file keeps "A".
        report("A", 0, 0);
        net(TYPE_WIFI);
        // Ten reports already today is the limit, so "A" is still held back.
        SharedPrefs.putLong("last_report_crash_time", System.currentTimeMillis());
        SharedPrefs.putInt("report_crash_count", 10);
        report(null, 0, 10);
        // The last report is now a day old, so the count starts over: "A" is sent and the count
        // becomes 1.
        SharedPrefs.putLong("last_report_crash_time", System.currentTimeMillis() - 86400000L);
        report(null, 1, 1);
        // Writing the same log "A" again sends nothing and keeps the count at 1, but the file is
        // still removed.
        report("A", 1, 1);
        assertFalse(report.exists());
        report("B", 2, 2);
    }

    /** A virtual-app process injects its hook and forwards its crashes to the crash file. */
    @Test public void virtualProcessForwardsCrash() throws Exception {
        // A process name with a `:p3` suffix makes this a virtual-app process and not the main
        // one.
        app.getApplicationInfo().processName = app.getPackageName() + ":p3";
        // Clears the default handler so the startup of the virtual process installs its own.
        Thread.setDefaultUncaughtExceptionHandler(null);
        VirtualManager.startup(app);
        VirtualManager.getInstance().initialize();
        assertFalse(HCallbackStub.getDefault().isEnvBad());
        crash("vapp 7");
        assertTrue(FileUtils.readString(report).contains("vapp L00"));
    }
}
