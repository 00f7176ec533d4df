/*
 * Checks the daily service reports that `SuperBoostService` sends on creation. Prefs hold the last
 * successful and the last failed report day. From them the service resends a failed day, sends a
 * cached `app_env` event whose flag is stored as false and then sets the flag, and sends today's
 * beat. Events are read from the backend's recorded queries, filtered by action and by the `ex1`
 * day. `drain` sends a marker report and waits for it, so reports queued earlier have arrived
 * before the counts are checked.
 */
package com.renvodor.multispace.report;

import static org.junit.Assert.*;

import backend.BackendServer;
import com.ludashi.framework.utils.DateUtil;
import com.renvodor.multispace.TestEnv;
import com.renvodor.multispace.service.SuperBoostService;
import com.renvodor.multispace.util.log.StatsQueue;
import com.renvodor.multispace.util.pref.SharedPrefs;
import java.util.Date;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {
    static final long DAY = 86400000L;
    static final String SUCC = "sp_report_daily_notify_succ_timestamp", FAILED = "sp_report_daily_notify_failed_timestamp";
    static BackendServer server;
    /**
     * Midnight of the current day, obtained by formatting today's date and parsing it back.
     */
    final long today = DateUtil.parse(DateUtil.formatDate(new Date()), "yyyy-MM-dd").getTime();

    /**
     * Runs before each test so the service builds its managers anew.
     */
    @Before public void fresh() throws Exception { TestEnv.reset(); }
    @BeforeClass public static void up() throws Exception { server = TestEnv.backend(); }
    @After public void down() throws Exception { server.events.clear(); TestEnv.tearDown(); }

    /**
     * The optional `day` argument also requires the query to end with `&ex1=<day>`; with no
     * argument only the action is matched.
     */
    static long count(String action, String... day) {
        return server.events.stream().filter(q -> q.startsWith("action=" + action + "&")
                && (day.length == 0 || q.endsWith("&ex1=" + day[0]))).count();
    }

    static String day(long t) { return DateUtil.formatDate(new Date(t)); }

    /** Sends a marker report and waits for it; reports queued before it have arrived by then. */
    static void drain() {
        StatsQueue.getInstance().sendNormal("app_env", "marker", false);
        TestEnv.until("marker", () -> count("marker") == 1);
    }

    /** The service resends a failed day at once, reports a cached app_env event, then beats once a day. */
    @Test public void serviceReports() {
        // The last success was two days ago and the last failure yesterday, so yesterday is resent
        // at once; the `app_open` flag stored as false marks that event as pending.
        SharedPrefs.putLong(SUCC, today - 2 * DAY);
        SharedPrefs.putLong(FAILED, today - DAY);
        SharedPrefs.putBoolean("sp_cache_report_prefix_app_open", false);
        Robolectric.buildService(SuperBoostService.class).create();
        TestEnv.until("resend", () -> count("service", day(today - DAY)) == 1 && count("app_open") == 1);
        assertTrue(SharedPrefs.getBoolean("sp_cache_report_prefix_app_open", false));
        // Today's beat records today's midnight as the success time and clears the failure time to
        // 0.
        TestEnv.await("heartbeat", () -> SharedPrefs.getLong(SUCC) == today);
        assertEquals(1, count("service", day(today)));
        assertEquals(0, SharedPrefs.getLong(FAILED));
        // A second beat on the same day sends nothing: the total stays 2, yesterday's resend plus
        // today's beat.
        new HeartbeatTask(ReportManager.getInstance()).run();
        drain();
        assertEquals(2, count("service"));
    }

    /** With today's beat done no failed day is resent, and app_env flags not stored as false send nothing. */
    @Test public void nothingPending() {
        // Today's beat is already done, so yesterday's failure is not resent either; the
        // `app_update` flag is true, so it is not pending.
        SharedPrefs.putLong(SUCC, System.currentTimeMillis());
        SharedPrefs.putLong(FAILED, today - DAY);
        SharedPrefs.putBoolean("sp_cache_report_prefix_app_update", true);
        Robolectric.buildService(SuperBoostService.class).create();
        drain();
        assertEquals(0, count("service") + count("app_update") + count("app_open"));
    }
}
