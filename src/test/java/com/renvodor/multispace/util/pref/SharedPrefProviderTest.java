/*
 * Runs SharedPrefs as a non-main process whose calls go through SharedPrefProvider, and checks the
 * values land in the main process's "__default__" file. Before each test, the provider is
 * registered and the file is seeded directly, and only then is ProcessUtils.mainProcess turned
 * off, so the test's own calls use the provider.
 */
package com.renvodor.multispace.util.pref;

import static org.junit.Assert.*;

import android.content.*;
import android.net.Uri;
import backend.BackendServer;
import com.renvodor.multispace.TestEnv;
import com.renvodor.multispace.service.SuperBoostService;
import com.renvodor.multispace.util.ProcessUtils;
import java.util.function.Supplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefProviderTest {
    static BackendServer server;
    final SharedPreferences main = RuntimeEnvironment.getApplication().getSharedPreferences("__default__", 0);

    /** The provider as the main process runs it: the SharedPrefs calls inside it see the main process. */
    public static class MainSide extends SharedPrefProvider {
        @Override public Uri insert(Uri u, ContentValues v) { return inMain(() -> super.insert(u, v)); }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return inMain(() -> super.update(u, v, s, a)); }
        static <T> T inMain(Supplier<T> call) {
            ProcessUtils.mainProcess = true;
            // The finally resets the shared static flag to false even when the call throws, so the
            // test side is never left acting as the main process.
            try { return call.get(); } finally { ProcessUtils.mainProcess = false; }
        }
    }

    @BeforeClass public static void up() throws Exception { server = TestEnv.backend(); }

    @Before public void otherProcess() throws Exception {
        TestEnv.reset();
        // Registering under CONTENT_URI's authority is what routes resolver calls for that URI to
        // MainSide.
        Robolectric.buildContentProvider(MainSide.class).create(SharedPrefProvider.CONTENT_URI.getAuthority());
        // commit writes synchronously, so the seed is in the file before any test call. The string
        // holds slash, query, space, hash and non-ASCII characters to check that it survives the
        // round trip through the provider.
        main.edit().putBoolean("sp_cache_report_prefix_app_open", false).putString("s", "a/b?c d#é").putFloat("f", 1.5f).commit();
        ProcessUtils.mainProcess = false;
    }

    @After public void down() throws Exception { TestEnv.tearDown(); }

    /** The ":service" process reads the main process's cached flag and stores its report's result there. */
    @Test public void serviceProcessUsesMainPrefs() {
        Robolectric.buildService(SuperBoostService.class).create();
        // The flag was seeded false, so seeing it turn true shows that the service's report result
        // was stored in the main file.
        TestEnv.await("app_open stored", () -> main.getBoolean("sp_cache_report_prefix_app_open", false));
        assertTrue(server.events.stream().anyMatch(q -> q.startsWith("action=app_open&")));
    }

    /** Each type is written to and read from the main process's file; a missing key gives the caller's default. */
    @Test public void everyTypeRoundTrips() {
        SharedPrefs.putBoolean("b", true);
        SharedPrefs.putInt("i", -7);
        // 1L << 40 is 1099511627776, beyond int range, so any narrowing on the way would change
        // it.
        SharedPrefs.putLong("l", 1L << 40);
        SharedPrefs.putFloat("f2", 2.25f, null);
        SharedPrefs.putString("s2", "x");
        assertTrue(main.getBoolean("b", false));
        assertEquals(-7, main.getInt("i", 0));
        assertEquals(1L << 40, main.getLong("l", 0));
        assertEquals(2.25f, main.getFloat("f2", 0), 0);
        assertEquals("x", main.getString("s2", null));
        assertEquals("a/b?c d#é", SharedPrefs.getString("s", ""));
        assertEquals(1.5f, SharedPrefs.getFloat("f", 0, null), 0);
        assertEquals(-7, SharedPrefs.getInt("i", 0));
        assertEquals(1L << 40, SharedPrefs.getLong("l"));
        assertTrue(SharedPrefs.getBoolean("none", true));
        assertEquals(-3L, SharedPrefs.getLong("none", -3L, null));
        assertNull(SharedPrefs.getString("none", null));
    }
}
