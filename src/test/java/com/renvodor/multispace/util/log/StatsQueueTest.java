package com.renvodor.multispace.util.log;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MINUTES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import com.ludashi.framework.utils.DateUtil;
import com.renvodor.multispace.TestEnv;
import com.renvodor.multispace.util.pref.SharedPrefs;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsQueueTest {
    /**
     * Failed tries and sent reports are kept apart by the status the server answers with.
     */
    static final List<String> tries = new CopyOnWriteArrayList<>(), sent = new CopyOnWriteArrayList<>();
    /**
     * volatile because tests change it while the server's thread reads it.
     */
    static volatile int code = 500;

    @Before public void fresh() throws Exception { TestEnv.reset(); }
    /** The app's server here is this class's own. */
    @BeforeClass public static void up() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Only /sstart is a stats call. Every other path gets 404 and is not recorded.
            boolean stats = ex.getRequestURI().getPath().equals("/sstart");
            int c = stats ? code : 404;
            if (stats) (c == 200 ? sent : tries).add(ex.getRequestURI().getRawQuery());
            ex.sendResponseHeaders(c, -1);
            ex.close();
        });
        http.start();
        // Port 0 picks a free port, and this property sends the app's requests to it.
        System.setProperty("multispace.server", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After public void down() throws Exception {
        code = 500;
        tries.clear();
        sent.clear();
        // Clearing the singleton lets each test's start build a new queue, with its wait back at 5
        // minutes.
        Field f = StatsQueue.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        TestEnv.tearDown();
    }

    /** Waits for the n-th failed try and checks the retry is set the given minutes ahead. */
    static void failed(int n, long minutes) {
        // The retry's delay is the last task posted to the paused main looper, minus the current
        // uptime.
        TestEnv.await("try " + n, () -> tries.size() == n && MINUTES.toMillis(minutes)
                == shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    static void after(long minutes) { shadowOf(getMainLooper()).idleFor(minutes, MINUTES); }

    /** The start's report fails, is retried 5 then 10 minutes later, and is sent once the server answers. */
    @Test public void retryWithBackoff() {
        // The retry is not due after 4 minutes; after the 5th it runs and fails again, now with a
        // 10-minute wait.
        failed(1, 5);
        after(4);
        assertEquals(1, tries.size());
        after(1);
        failed(2, 10);
        code = 200;
        after(10);
        TestEnv.await("sent", () -> SharedPrefs.getBoolean("sp_cache_report_prefix_app_new_install", false));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("action=app_new_install&"));
    }

    /** The wait grows by 5 minutes up to 120 and restarts at 5 after a success; invalid reports are dropped, a pending unique one is queued once. */
    @Test public void backoffCapResetAndUnique() {
        // The wait is 5 × n minutes up to 120: n=1 gives 5, n=24 reaches 120, and n=25 stays at
        // 120.
        for (int n = 1; n <= 25; n++) {
            failed(n, Math.min(5 * n, 120));
            after(Math.min(5 * n, 120));
        }
        failed(26, 120);
        code = 200;
        after(120);
        StatsQueue q = StatsQueue.getInstance();
        // The worker has ended once its flush, 5 ms ahead, is posted; a report added before that
        // is left to the flush.
        TestEnv.await("sent", () -> sent.size() == 1 && q.queue.isEmpty()
                && shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() == 5);
        code = 500;
        // An empty value is dropped and never queued.
        q.sendNormal("app_env", "", false);
        assertTrue(q.queue.isEmpty());
        // A failed unique report records its day, at midnight, as the failed day. The wait is back
        // to 5 minutes after the earlier success.
        q.sendUnique("service_alive", "service", "2024-03-01");
        failed(27, 5);
        long day = DateUtil.parse("2024-03-01", "yyyy-MM-dd").getTime();
        assertEquals(day, SharedPrefs.getLong("sp_report_daily_notify_failed_timestamp"));
        code = 200;
        // The same unique report while one is pending adds no second copy, so only one more report
        // arrives.
        q.sendUnique("service_alive", "service", "2024-03-01");
        after(120);
        TestEnv.await("sent", () -> q.queue.isEmpty() && sent.size() > 1);
        assertEquals(2, sent.size());
        assertTrue(sent.get(1).endsWith("&ex1=2024-03-01"));
        // Success records the day as the last success and clears the failed day to 0.
        assertEquals(day, SharedPrefs.getLong("sp_report_daily_notify_succ_timestamp"));
        assertEquals(0, SharedPrefs.getLong("sp_report_daily_notify_failed_timestamp"));
    }
}
