/*
 * These Robolectric tests run against the test backend that TestEnv.backend starts once for the
 * class, and TestEnv.tearDown resets state after each test. They poll AppPrefs until the stored ad
 * settings match what the backend serves. They also check that ModuleReporter gives every
 * concurrent first caller a client with its interceptor, and that a later config keeps or changes
 * earlier values by fixed rules.
 */
package com.renvodor.multispace;

import static org.junit.Assert.*;

import com.renvodor.multispace.ad.AdManager;
import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.http.ModuleReporter;

import okhttp3.OkHttpClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @BeforeClass
    public static void server() throws Exception {
        TestEnv.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.tearDown();
    }

    /** The app start stores the server's ad configs: switches, sources, intervals, new-user minutes, vote days. */
    @Test
    public void startStoresConfig() {
        // await polls until every value served by the test backend has been written to AppPrefs.
        TestEnv.await("ad configs", () -> AppPrefs.getMainInsertAdInterval(0) == 30
                && AppPrefs.getVappSplashInsertAdSource() == 3 && AppPrefs.getVappSplashInsertAdInterval(0) == 60
                && AppPrefs.isBgScreenOnInsertAdEnabled() && AppPrefs.getBgScreenOnInsertAdInterval(0) == 120
                && AppPrefs.getNewUserAdAvoidTime() == 30 && AppPrefs.getFiveStarIntervalDay() == 3);
    }

    /** Requests made at once, as at the start, all get a client that goes to the server setting. */
    @Test
    public void concurrentClientsUseServer() throws Exception {
        // The static client is cleared through reflection each round, so getClient must build it
        // anew while eight threads race.
        Field f = ModuleReporter.class.getDeclaredField("client");
        f.setAccessible(true);
        // Fifty rounds make a race in lazy creation more likely to show up.
        for (int round = 0; round < 50; round++) {
            f.set(null, null);
            // The latch holds all eight tasks until countDown, so their getClient calls start
            // together.
            CountDownLatch go = new CountDownLatch(1);
            List<Future<OkHttpClient>> got = new ArrayList<>();
            ExecutorService ex = Executors.newFixedThreadPool(8);
            for (int i = 0; i < 8; i++) {
                got.add(ex.submit(() -> { go.await(); return ModuleReporter.getClient(); }));
            }
            go.countDown();
            for (Future<OkHttpClient> c : got) {
                // Each thread's client must carry exactly one interceptor, whichever thread
                // created it.
                assertEquals(1, c.get().interceptors().size());
            }
            ex.shutdown();
        }
    }

    /** A slot turned off keeps its source and interval, a missing interval is 0, vote days are at least 1. */
    @Test
    public void laterConfigRules() throws Exception {
        // Running the first test again guarantees the start values are stored, so the later
        // asserts compare against them.
        startStoresConfig();
        // The banner source is set to 3 before a config that turns the banner off, so a kept value
        // is visible.
        AppPrefs.setMainBannerSource(3);
        File f = File.createTempFile("data", ".json");
        Files.writeString(f.toPath(), "{\"getGuojiAdBanner\":{\"errno\":0,\"data\":{\"is_show\":false,\"source\":\"admob\"}},"
                + "\"getGuojiAdKaiping\":{\"errno\":0,\"data\":{\"is_show\":true,\"source\":\"admob\"}},"
                + "\"getGuojiAdHoutaiChaping\":{\"errno\":0,\"data\":{\"is_show\":false,\"show_interval\":5}},"
                + "\"getGuojiAdGlobalConfig\":{\"errno\":0,\"data\":{\"new_user_guanggao_pingbi\":0,\"vote_days\":0}}}");
        // The backend now serves this file, and registerConfigTasks fetches the configs again.
        TestEnv.backend().dataFile = f;
        AdManager.registerConfigTasks();
        // A source of "admob" in the splash entry is expected to be stored as 2, and vote_days of
        // 0 is raised to 1.
        TestEnv.await("new configs", () -> !AppPrefs.isMainBannerEnabled() && AppPrefs.getVappSplashInsertAdSource() == 2
                && !AppPrefs.isBgScreenOnInsertAdEnabled() && AppPrefs.getFiveStarIntervalDay() == 1);
        assertEquals(3, AppPrefs.getMainBannerSource());
        // The splash entry has no show_interval, so 0 is stored; the -1 default shows the stored
        // value is what is returned.
        assertEquals(0, AppPrefs.getVappSplashInsertAdInterval(-1));
        // The background insert is switched off, so its interval stays 120 even though the file
        // sends 5.
        assertEquals(120, AppPrefs.getBgScreenOnInsertAdInterval(0));
        // new_user_guanggao_pingbi of 0 is stored as it is, unlike vote_days.
        assertEquals(0, AppPrefs.getNewUserAdAvoidTime());
    }
}
