/*
 * Drives the home screen under Robolectric against a local backend and checks where ad slots come
 * from and when they show: the banner by its configured source, the main and vapp-splash inserts
 * on start and on clone launch, and the screen-off preload with the screen-on insert behind the
 * reopen dialog. Tests read outcomes from two places: the stats events the backend records,
 * matched by action, optional type and the unit id at the end of the query, and the last-shown
 * times kept in AppPrefs. setUp gives every unit a per-test id and empties the stats queue and the
 * server's event list first, so counts from an earlier test cannot leak into a later one.
 */
package com.renvodor.multispace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import backend.BackendServer;

import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdView;
import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.ad.AdConfig.AdmobIds;
import com.renvodor.multispace.ad.AdConfig.AppnextPlacements;
import com.renvodor.multispace.ad.AdManager;
import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.util.log.StatsQueue;
import com.renvodor.multispace.util.pref.SharedPrefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Jobs 16-18: banner by source, main and vapp-splash inserts, screen-off/on insert with reopen dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    /**
     * Shared backend started once for the class; its events list holds each stats request as a
     * query string, which count filters.
     */
    static BackendServer server;
    /**
     * Bumped by setUp before each test; uuid and the AdMob ids embed it, so in test 3 the ids look
     * like ca-app-pub-3/1 and 00000003-0000-0000-0000-000000000001.
     */
    static int n;
    /**
     * One minute in milliseconds, the unit used by installedAgo and recent.
     */
    static final long MIN = 60000;

    @BeforeClass
    public static void up() throws Exception {
        server = TestEnv.backend();
    }

    /** Waits for the ad config the app fetched at start and for earlier stats, then gives every slot a fresh id. */
    @Before
    public void setUp() throws Exception {
        // All five keys must be present, not just one, so the test only proceeds once the whole
        // fetched config has been stored.
        TestEnv.await("ad config", () -> RuntimeEnvironment.getApplication().getSharedPreferences("__default__", 0)
                .getAll().keySet().containsAll(Arrays.asList("key_main_banner_source", "key_main_insertad_interval",
                        "key_vapp_splash_insertad_interval", "key_bg_insert_avoid_newuser_time", "key_five_star_interval_day")));
        // Incremented before the ids are built so no id repeats one from an earlier test.
        n++;
        AdmobIds.admobBannerId = "ca-app-pub-" + n + "/1";
        AdmobIds.admobMainInsertId = "ca-app-pub-" + n + "/2";
        AdmobIds.admobVappSplashInsertId = "ca-app-pub-" + n + "/3";
        AdmobIds.admobBgScreenOnInsertId = "ca-app-pub-" + n + "/4";
        AppnextPlacements.appnextBannerId = uuid(1);
        AppnextPlacements.appnextMainInsertId = uuid(2);
        AppnextPlacements.appnextVappSplashInsertId = uuid(3);
        AppnextPlacements.appnextBgScreenOnInsertId = uuid(4);
        // Two days (2880 minutes) puts the user past every new-user wait by default; insertGates
        // and screenOnGates lower it on purpose.
        installedAgo(2 * 24 * 60);
        // The queue field is private, so it is read by reflection; the wait ends when everything
        // queued so far has been sent.
        Field f = StatsQueue.class.getDeclaredField("queue");
        f.setAccessible(true);
        TestEnv.until("stats sent", ((List<?>) f.get(StatsQueue.getInstance()))::isEmpty);
        // Cleared only after the queue has drained, so late events from the previous test are not
        // counted here.
        server.events.clear();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.tearDown();
    }

    static String uuid(int k) {
        return String.format("%08d-0000-0000-0000-%012d", n, k);
    }

    static void installedAgo(long minutes) {
        // Backdates the stored install time; installedAgo(20) stores now minus 1,200,000 ms.
        SharedPrefs.putLong("sp_app_install_time", System.currentTimeMillis() - minutes * MIN, "sp_app_file");
    }

    /** Stats events of this action (and type, when given) whose ex1 is the unit id. */
    static long count(String action, String type, String id) {
        // A match starts with action=<action>&, contains &type=<type>& when a type is given, and
        // ends with the id with slashes percent-encoded, so ca-app-pub-3/2 must appear as
        // ca-app-pub-3%2F2; an empty id matches every event of the action.
        return server.events.stream().filter(q -> q.startsWith("action=" + action + "&")
                && (type == null || q.contains("&type=" + type + "&")) && q.endsWith(id.replace("/", "%2F"))).count();
    }

    static void awaitEvent(String action, String id) {
        // Polls until at least one matching event has arrived, with any type.
        TestEnv.until(action + " " + id, () -> count(action, null, id) > 0);
    }

    static MainActivity start() {
        // setup runs create, start and resume, so each call yields a new activity that has already
        // been resumed.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static boolean recent(long time) {
        // True only for a time less than one minute old; an unset time of 0 is always false.
        return System.currentTimeMillis() - time < MIN;
    }

    static void broadcast(String action) {
        // Idles after sending so the receivers have run before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        TestEnv.idle();
    }

    static void idle300() {
        // Advances the main looper by 300 ms, the delay after which a cached insert is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The server's banner config (AdMob) puts an AdView that loads into the home screen. */
    @Test
    public void bannerFromServerConfig() {
        MainActivity a = start();
        assertTrue(a.bannerContainer.getChildAt(0) instanceof AdView);
        // The empty id matches any admob_banner_show event, since the banner id itself is not
        // checked here.
        TestEnv.until("admob banner", () -> count("admob_banner_show", null, "") > 0);
    }

    /** Source 3 gives an Appnext BannerView, any other source AdMob; switched off, no banner. */
    @Test
    public void bannerSourceAndSwitch() {
        AppPrefs.setMainBannerSource(3);
        assertTrue(start().bannerContainer.getChildAt(0) instanceof BannerView);
        TestEnv.until("appnext banner", () -> count("appnext_banner_show", null, "") > 0);
        // 7 stands for any source other than 3, which must still give AdMob.
        AppPrefs.setMainBannerSource(7);
        assertTrue(start().bannerContainer.getChildAt(0) instanceof AdView);
        AppPrefs.setMainBannerEnabled(false);
        // With the banner switched off the container has no child at all, not an empty view.
        assertEquals(0, start().bannerContainer.getChildCount());
    }

    /** Past the cooldown the main insert loads and shows on start; tapping a clone shows the vapp-splash insert. */
    @Test
    public void insertsLoadOnStartAndLaunch() throws Exception {
        // The app is installed on the device and then cloned, so the home grid has a clone cell to
        // tap.
        TestEnv.installDeviceApp("com.example.chat", "Chat");
        VirtualCore.get().installPackage("com.example.chat", 0);
        Field f = DualAppManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clears the DualAppManager singleton by reflection so the next getInstance builds a fresh
        // one that lists the new clone.
        f.set(null, null);
        MainActivity a = start();
        awaitEvent("admob_main_insert_show", AdmobIds.admobMainInsertId);
        assertTrue(recent(AppPrefs.getMainInsertAdTime()));
        // The first pager page is a GridView whose cell 0 is the clone.
        GridView grid = (GridView) a.viewPager.getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The action name stays appnext_main_insert_show for this slot; only the vapp-splash
        // placement id at the end tells it apart.
        awaitEvent("appnext_main_insert_show", AppnextPlacements.appnextVappSplashInsertId);
        assertTrue(recent(AppPrefs.getVappSplashInsertAdTime()));
    }

    /** A preloaded insert is shown from the cache 300 ms later, without a new load, and then preloaded again. */
    @Test
    public void mainInsertFromCache() {
        AdManager.getInstance().preloadInsertAds(RuntimeEnvironment.getApplication());
        String id = AdmobIds.admobMainInsertId;
        // The first done event means the preloaded ad is cached before the activity starts.
        awaitEvent("admob_main_insert_done", id);
        start();
        idle300();
        // A second done event is the fresh preload that follows showing the cached ad.
        TestEnv.until("reload", () -> count("admob_main_insert_done", null, id) == 2);
        assertEquals(1, count("admob_main_insert_show", null, id));
        // No ad_result loading event for this id shows the ad came from the cache and was not
        // loaded on demand.
        assertEquals(0, count("admob_main_insert_loading", "ad_result", id));
        assertTrue(recent(AppPrefs.getMainInsertAdTime()));
    }

    /** A failed preload loads the other source for its scene, whose cached ad is then shown. */
    @Test
    public void failedPreloadFallsBack() {
        // These ids replace the AdMob main unit and the Appnext vapp-splash placement, so both
        // preloads fail and each scene must load its other source.
        AdmobIds.admobMainInsertId = "YOUR_A";
        AppnextPlacements.appnextVappSplashInsertId = "YOUR_B";
        AdManager.getInstance().preloadInsertAds(RuntimeEnvironment.getApplication());
        // Main falls back to Appnext with its own main placement, vapp-splash to AdMob with its
        // vapp-splash id.
        awaitEvent("appnext_main_insert_done", AppnextPlacements.appnextMainInsertId);
        awaitEvent("admob_main_insert_done", AdmobIds.admobVappSplashInsertId);
        MainActivity a = start();
        awaitEvent("appnext_main_insert_show", AppnextPlacements.appnextMainInsertId);
        // The item's package is not installed; only the vapp-splash insert the launch triggers is
        // checked.
        a.launchApp(item());
        awaitEvent("admob_main_insert_show", AdmobIds.admobVappSplashInsertId);
        // No loading event with ad_result means the fallback ad was taken from the cache.
        assertEquals(0, count("admob_main_insert_loading", "ad_result", AdmobIds.admobVappSplashInsertId));
    }

    static AppInfo item() {
        // Minimal AppInfo for launchApp: a label and a package name that no test installs.
        AppInfo i = new AppInfo();
        i.label = "None";
        i.packageInfo = new PackageInfo();
        i.packageInfo.packageName = "com.example.none";
        return i;
    }

    /** Inserts wait out the new-user cooldown (minutes) and their interval, and stay off when switched off. */
    @Test
    public void insertGates() {
        // Twenty minutes after install is still inside the new-user cooldown, so start writes no
        // show time and it stays 0.
        installedAgo(20);
        start();
        assertEquals(0, AppPrefs.getMainInsertAdTime());
        installedAgo(40);
        // At 40 minutes the cooldown is over, but a show 10 minutes ago is within the interval, so
        // the stored time stays 10 minutes old.
        AppPrefs.setMainInsertAdTime(System.currentTimeMillis() - 10 * MIN);
        start();
        assertFalse(recent(AppPrefs.getMainInsertAdTime()));
        // 31 minutes is past the interval, so this start shows the insert and writes the current
        // time.
        AppPrefs.setMainInsertAdTime(System.currentTimeMillis() - 31 * MIN);
        MainActivity a = start();
        assertTrue(recent(AppPrefs.getMainInsertAdTime()));
        // With vapp-splash off, a launch leaves its time at 0.
        AppPrefs.setVappSplashInsertAdEnabled(false);
        a.launchApp(item());
        assertEquals(0, AppPrefs.getVappSplashInsertAdTime());
        // The time is reset to 0 so that any show would be visible; with main switched off it
        // stays 0.
        AppPrefs.setMainInsertAdEnabled(false);
        AppPrefs.setMainInsertAdTime(0);
        start();
        assertEquals(0, AppPrefs.getMainInsertAdTime());
    }

    /** Screen off preloads, screen on shows the insert behind the reopen dialog; its button restores the home screen. */
    @Test
    public void screenOnInsertAndReopen() {
        MainActivity a = start();
        // Screen off preloads the screen-on unit; its done event is the signal that the ad is
        // cached.
        broadcast(Intent.ACTION_SCREEN_OFF);
        awaitEvent("admob_main_insert_done", AdmobIds.admobBgScreenOnInsertId);
        broadcast(Intent.ACTION_SCREEN_ON);
        // Screen on hides the home content behind the reopen dialog and records the show time.
        assertEquals(View.INVISIBLE, a.contentView.getVisibility());
        assertTrue(a.reopenDialog.isShowing());
        assertTrue(recent(AppPrefs.getBgScreenOnInsertAdTime()));
        // After the 300 ms show delay the current banner view is kept, so the reopen click can be
        // checked for rebuilding it.
        idle300();
        View banner = a.bannerContainer.getChildAt(0);
        a.reopenDialog.findViewById(R.id.btn_reopen).performClick();
        assertEquals(View.VISIBLE, a.contentView.getVisibility());
        assertFalse(a.reopenDialog.isShowing());
        // A different child after reopen shows the banner was replaced rather than kept.
        assertNotSame(banner, a.bannerContainer.getChildAt(0));
    }

    /** Preload starts 60 min early; screen on shows only a cached ad, past the interval and the new-user days; Back restores. */
    @Test
    public void screenOnGates() {
        MainActivity a = start();
        // Nothing is cached right after start, so screen on does not even create the dialog: the
        // field stays null.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(a.reopenDialog);
        // With the last show 61 minutes back, screen off already preloads, per the 60-minute early
        // start.
        AppPrefs.setBgScreenOnInsertAdTime(System.currentTimeMillis() - 61 * MIN);
        broadcast(Intent.ACTION_SCREEN_OFF);
        awaitEvent("admob_main_insert_done", AdmobIds.admobBgScreenOnInsertId);
        broadcast(Intent.ACTION_SCREEN_ON);
        // Time 0 clears the interval, but 120 minutes since install is still within the new-user
        // days, so no dialog is made.
        installedAgo(120);
        AppPrefs.setBgScreenOnInsertAdTime(0);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(a.reopenDialog);
        // Two days clears the new-user wait too, and the ad cached above is shown.
        installedAgo(2 * 24 * 60);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(a.reopenDialog.isShowing());
        // Back on the dialog restores the content just as the reopen button does.
        a.reopenDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, a.contentView.getVisibility());
    }

    /** With Appnext as source, its failed screen-off preload loads AdMob, which screen on then shows. */
    @Test
    public void screenOnFallsBackToAdmob() {
        // Source 3 makes Appnext first for the screen-on slot, and its placement is replaced so
        // its preload fails.
        AppPrefs.setBgScreenOnInsertAdSource(3);
        AppnextPlacements.appnextBgScreenOnInsertId = "YOUR_C";
        MainActivity a = start();
        broadcast(Intent.ACTION_SCREEN_OFF);
        awaitEvent("admob_main_insert_done", AdmobIds.admobBgScreenOnInsertId);
        // Exactly one failed event of type ad_preload_result names the Appnext id, proving AdMob
        // was loaded only as the fallback.
        assertEquals(1, count("appnext_main_insert_failed", "ad_preload_result", "YOUR_C"));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(a.reopenDialog.isShowing());
    }
}
