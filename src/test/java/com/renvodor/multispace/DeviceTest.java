/*
 * Checks device-facing behaviour under Robolectric: how package add and remove broadcasts change
 * the offered and shown app lists, the device fields in the module request the backend decrypts,
 * the rules CpuHelper, SDCardUtils and DeviceUtils follow, and LocationTracker's callbacks. The
 * set helper swaps private static fields by reflection and returns the old value, so a test can
 * put it back, as deviceFieldRules does for the cached uid.
 */
package com.renvodor.multispace;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.content.Intent.*;
import static android.location.LocationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.location.*;
import android.net.Uri;
import android.os.Environment;
import backend.BackendServer;
import com.appnext.base.location.LocationTracker;
import com.renvodor.multispace.dualmanage.*;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.http.ModuleReporter;
import com.renvodor.multispace.util.*;
import com.renvodor.multispace.util.pref.SharedPrefs;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * The one package every test here installs, finds or removes.
     */
    static final String PKG = "com.example.notes";
    static BackendServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void up() throws Exception { server = TestEnv.backend(); }
    @After public void down() throws Exception { TestEnv.tearDown(); }


    static AppInfo find(List<?> apps) {
        // Returns the AppInfo for PKG, or null when the list lacks it; every element must be an
        // AppInfo.
        for (Object o : apps) if (PKG.equals(((AppInfo) o).packageInfo.packageName)) return (AppInfo) o;
        return null;
    }

    void removed(boolean replacing) {
        // EXTRA_REPLACING true marks the first half of an update, false a real removal.
        app.sendBroadcast(new Intent(ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)).putExtra(EXTRA_REPLACING, replacing));
        TestEnv.idle();
    }

    static Object set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    /** A device app installed later is offered and cloned; an update keeps it cloned and off the offer; its removal takes it off the offer and the home list. */
    @Test public void packageAddedRemoved() {
        TestEnv.installDeviceApp(PKG, "Notes");
        DualAppManager m = DualAppManager.getInstance();
        // Cloning goes through postListUpdate with only the Notes entry taken from the offer list.
        m.postListUpdate(Collections.singletonList(find(m.getSortedApps())));
        // The saved package file appears once cloning has been stored, so the rest starts from a
        // cloned app.
        TestEnv.await("cloned and saved", () -> app.getFileStreamPath("va_pkg_info_serial.cfg").exists());
        // Removed and then added, both replacing, is how an update arrives; the app must stay
        // shown and not return to the offer.
        removed(true);
        app.sendBroadcast(new Intent(ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)).putExtra(EXTRA_REPLACING, true));
        TestEnv.idle();
        assertNotNull(find(m.getShownApps()));
        assertNull(find(m.getSortedApps()));
        // Deleting the package from the shadow manager first makes the following non-replacing
        // removal a real one.
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        removed(false);
        assertNull(find(m.getShownApps()));
        assertNull(find(m.getSortedApps()));
    }

    /** Module requests carry the core count, total memory and the 32-digit unique id. */
    @Test public void baseJsonDeviceFields() throws Exception {
        // The first decrypted request is the module request sent at app start.
        TestEnv.await("module request", () -> !server.decrypted.isEmpty());
        JSONObject base = server.decrypted.get(0);
        assertTrue(base.getString("mid").matches("[0-9a-f]{32}"));
        assertEquals(DeviceUtils.getUniqueId(), base.getString("mid"));
        // A leading newline lets split count every line that starts with processor, so two such
        // lines give three pieces and a count of 2; the larger of this and getCoreCount is
        // expected.
        String info = "\n" + new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
        long cores = Math.max(CpuHelper.getCoreCount(), info.split("\nprocessor").length - 1);
        // cpu_id must start with the core count, optionally followed by a dot and more.
        assertTrue(base.getString("cpu_id").matches(cores + "(\\..*)?"));
        // The first meminfo line holds MemTotal in kB; keeping only its digits and dividing by
        // 1024 gives MB, so 8,000,000 kB gives 7812.
        String mem = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        assertEquals(Long.parseLong(mem) / 1024, base.getLong("ram_size"));
    }

    /** Distinct cores are listed by part, highest first; x86 gives only the count; a field with no value reads empty; storage is the free size; a stored id is kept. */
    @Test public void deviceFieldRules() throws Exception {
        ModuleReporter.buildBaseJson();
        // Fake cpuinfo of four cores, all implementer 0x41 and architecture 8: cores 0 and 1 are
        // part 0xd03 revision 4, cores 2 and 3 part 0xd09 revision 2; the leading Processor line
        // has no value.
        StringBuilder sb = new StringBuilder("Processor\t:\n");
        for (int i = 0; i < 4; i++) {
            sb.append("processor: ").append(i).append("\nCPU implementer: 0x41\nCPU architecture: 8\nCPU variant: 0x0\nCPU part: ")
              .append(i < 2 ? "0xd03\nCPU revision: 4\n" : "0xd09\nCPU revision: 2\n");
        }
        // The file path is swapped in and the cached description cleared, so the next call parses
        // this file.
        File f = File.createTempFile("cpuinfo", null);
        Files.write(f.toPath(), sb.toString().getBytes());
        set(CpuHelper.class, "cpuInfoPath", f.getPath());
        set(CpuHelper.class, "cpuDescription", null);
        // The description joins count, implementer, parts highest first (d09&d03), variants,
        // revisions in that part order (2&4) and architecture.
        int n = Math.max(4, CpuHelper.getCoreCount());
        assertEquals(n + ".41.d09&d03.0&0.2&4.8", CpuHelper.getCpuDescription());
        assertEquals("(" + n + ")", CpuHelper.getCpuSummary());
        set(CpuHelper.class, "cpuDescription", null);
        // With the cache cleared again, an x86_64 ABI gives only the core count.
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertEquals(String.valueOf(n), CpuHelper.getCpuDescription());
        // 1,310,720 available blocks of the shadow's 4096 bytes are 5,368,709,120 bytes, which is
        // 5120 << 20.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 1310720, 1310720);
        assertEquals(5120L << 20, SDCardUtils.getSdCardAvailableBytes());
        // A uid already stored under pre_uid is returned once the in-memory cache is cleared; the
        // old cache is restored afterwards.
        SharedPrefs.putString("pre_uid", "kept");
        Object uid = set(DeviceUtils.class, "cachedUid", null);
        assertEquals("kept", DeviceUtils.getUniqueId());
        set(DeviceUtils.class, "cachedUid", uid);
    }

    /** With a location permission the tracker reports one fix and lets its client go; with no provider, or no permission, an error. */
    @Test public void locationTracker() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<Object> got = new ArrayList<>();
        LocationTracker t = new LocationTracker();
        t.setListener(new LocationTracker.Listener() {
            @Override public void onLocation(Location l) { got.add(l); }
            @Override public void onError(String e) { got.add(e); }
        });
        // Permission is granted and a fix simulated before init, which must report that fix.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(48.2);
        shadowOf(lm).simulateLocation(fix);
        t.init();
        TestEnv.idle();
        // A second fix is not delivered, so got still holds only the first.
        shadowOf(lm).simulateLocation(new Location(GPS_PROVIDER));
        TestEnv.idle();
        assertEquals(Arrays.asList(fix), got);
        // apiClient is private; null after the fix shows the tracker has released its client.
        Field client = LocationTracker.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        assertNull(client.get(t));
        // With both GPS and passive providers off, init reports an error instead of a fix.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(PASSIVE_PROVIDER, false);
        t.init();
        TestEnv.idle();
        assertEquals("No location provider is enabled", got.get(1));
        // No idle is needed here: without the permission the error is reported during init itself.
        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION);
        t.init();
        assertEquals("no location permissions", got.get(2));
        assertEquals(3, got.size());
    }
}
