/*
 * Checks what the main process's application start sets up. On a main-process start the
 * application must be the framework's context and `CrashHandler` the default uncaught-exception
 * handler. The test then waits for one `app_new_install` event. After a lower stored version, a
 * second `onCreate` must add one `app_update` event and no further install event. Events are read
 * from the backend's recorded query strings.
 */
package com.renvodor.multispace.application;

import static org.junit.Assert.*;

import backend.BackendServer;
import com.ludashi.framework.utils.ContextUtils;
import com.renvodor.multispace.TestEnv;
import com.renvodor.multispace.util.ProcessUtils;
import com.renvodor.multispace.util.crash.CrashHandler;
import com.renvodor.multispace.util.pref.SharedPrefs;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static BackendServer server;

    @BeforeClass public static void up() throws Exception { server = TestEnv.backend(); }
    @After public void down() throws Exception { TestEnv.tearDown(); }

    /**
     * Counts recorded events whose query begins with `action=<action>&`; the trailing `&` keeps
     * one action name from also matching longer names that start with it.
     */
    static long count(String action) {
        return server.events.stream().filter(q -> q.startsWith("action=" + action + "&")).count();
    }

    /** The main process starts the framework and the crash handler and reports a new install once; an older version reports an update. */
    @Test public void mainProcessStart() {
        SuperBoostApplication app = (SuperBoostApplication) RuntimeEnvironment.getApplication();
        assertTrue(ProcessUtils.isMainProcess());
        assertSame(app, ContextUtils.getContext());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        TestEnv.await("install", () -> count("app_new_install") == 1);
        // Storing version 4 in `sp_app_file` makes the next start see an older version already
        // installed, which it reports as an update.
        SharedPrefs.putInt("sp_app_update", 4, "sp_app_file");
        app.onCreate();
        // `until` rather than `await`, because the report is sent by a flush the stats worker
        // posts a few milliseconds later.
        TestEnv.until("update", () -> count("app_update") == 1);
        assertEquals(1, count("app_new_install"));
    }
}
