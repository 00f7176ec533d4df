/*
 * Drives drags on the home grid with synthetic touch events and checks the grid, the app manager,
 * the virtual engine and the shortcut broadcasts. `start` installs n device apps and clones them
 * through `postListUpdate`, giving n cells plus the "Add" cell. `press` holds past the long-press
 * timeout so a drag begins, and `move` and `up` then step it. Each of these advances the main
 * looper's clock through `frames`. `grid` finds the pager page currently scrolled into view, and
 * `cells` and `labels` read that page. Drop targets are views of the activity located by their
 * ids, and results are read back from labels, toasts and recorded broadcasts.
 */
package com.renvodor.multispace.dualmanage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.MainActivity;
import com.renvodor.multispace.R;
import com.renvodor.multispace.TestEnv;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.ui.DragGridView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6-8: reorder, delete and shortcut by dragging a clone on the home grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeDragTest {
    /**
     * Launcher actions for adding and removing a home-screen shortcut; `sent` matches broadcasts
     * on these.
     */
    private static final String ADD = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String DEL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * The activity under test; set by `start` and replaced when a test restarts it.
     */
    private MainActivity home;

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @After
    public void reset() throws Exception {
        TestEnv.tearDown();
    }

    /** Dragging over two cells, then one back, reorders the grid; a restart shows the same order. */
    @Test
    public void reorderIsKeptOverRestart() throws Exception {
        start(3);
        List<String> a = labels();
        // The first drag carries a0 over a1 and a2 and drops it last, giving a1, a2, a0; the
        // second drags a0 from cell 2 back to cell 1, giving a1, a0, a2.
        press(cells()[0]);
        move(cells()[1]);
        move(cells()[2]);
        up(cells()[2]);
        press(cells()[2]);
        move(cells()[1]);
        up(cells()[1]);
        List<String> want = asList(a.get(1), a.get(0), a.get(2), "Add");
        assertEquals(want, labels());
        // Dropping the singletons and starting a new activity stands for a restart, so the order
        // must come from stored state.
        TestEnv.reset();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames(100);
        assertEquals(want, labels());
    }

    /** A drop on the delete target removes the clone from grid and engine, and its "+" shortcut; where the manager holds no app, nothing. */
    @Test
    public void dropOnDeleteRemovesClone() throws Exception {
        start(2);
        List<String> a = labels();
        // Dropping the first cell on the delete target must remove a0 and leave a1 followed by
        // "Add".
        drop(cells()[0], R.id.tv_delete);
        assertEquals(asList(a.get(1), "Add"), labels());
        assertEquals(a.get(0) + " deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(a.get(0) + "+"), sent(DEL));
        // `pkg` maps "App0" to `com.example.app0`, the package `start` installed under that label.
        assertFalse(VirtualCore.get().isAppInstalled(pkg(a.get(0))));
        assertEquals(View.GONE, home.findViewById(R.id.ll_drag_hint).getVisibility());
        // The grid's private drag listener is called directly with position 5, where the two-clone
        // grid holds no app; the grid must stay unchanged.
        Field listener = DragGridView.class.getDeclaredField("dragListener");
        listener.setAccessible(true);
        ((DragGridView.OnDragEventListener) listener.get(grid())).onItemDrop(5);
        frames(300);
        assertEquals(asList(a.get(1), "Add"), labels());
    }

    /** A drop on the shortcut target sends the launcher the clone's "+" shortcut and keeps the clone. */
    @Test
    public void dropOnShortcutMakesShortcut() {
        start(2);
        List<String> a = labels();
        // Uses the second clone, so the shortcut name is taken from the dropped cell and not from
        // the first one.
        drop(cells()[1], R.id.tv_shortcut);
        assertEquals(asList(a.get(1) + "+"), sent(ADD));
        assertEquals("Shortcut to " + a.get(1) + " made", ShadowToast.getTextOfLatestToast());
        assertEquals(a, labels());
    }

    /** A recommended app not cloned yet is installed first, with the start panel, then gets its shortcut. */
    @Test
    public void dropOnShortcutInstallsFirst() {
        start(1);
        // Notes is installed after `start`, so it is offered on the home without having been
        // cloned yet.
        TestEnv.installDeviceApp("com.example.notes", "Notes");
        DualAppManager.getInstance().postRefresh();
        TestEnv.await("Notes offered", () -> labels().contains("Notes"));
        drop(cells()[labels().indexOf("Notes")], R.id.tv_shortcut);
        // Waits because the clone is installed before the shortcut is sent; the broadcast comes
        // only after the install finishes.
        TestEnv.await("shortcut", () -> sent(ADD).equals(asList("Notes+")));
        assertTrue(VirtualCore.get().isAppInstalled("com.example.notes"));
        // The start panel's text keeps the last "Opening" message, while the panel itself is
        // hidden again once the install is done.
        assertEquals("Opening Notes…", ((TextView) home.findViewById(R.id.tv_loading)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ll_start_panel).getVisibility());
    }

    /** No drag starts on "+" nor after a move past the slop; over "+" or dropped off target nothing changes. */
    @Test
    public void plusCellFixedAndOffTargetDropsIgnored() {
        start(2);
        List<String> a = labels();
        // With two clones, cell 2 is the "+" cell; pressing it must not start a drag, so the drag
        // hint stays hidden.
        press(cells()[2]);
        assertEquals(View.GONE, home.findViewById(R.id.ll_drag_hint).getVisibility());
        up(cells()[2]);
        // A drag from cell 0 over "+" that is released on cell 1 must leave the order unchanged
        // and send no broadcast.
        press(cells()[0]);
        move(cells()[2]);
        up(cells()[1]);
        assertEquals(a, labels());
        assertTrue(sent(ADD).isEmpty() && sent(DEL).isEmpty());
        int[] p = center(cells()[1]);
        touch(MotionEvent.ACTION_DOWN, p);
        // Moving 40 px before the long-press timeout exceeds the touch slop, so waiting past the
        // timeout must not start a drag.
        p[1] += 40;
        touch(MotionEvent.ACTION_MOVE, p);
        frames(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(View.GONE, home.findViewById(R.id.ll_drag_hint).getVisibility());
        touch(MotionEvent.ACTION_UP, p);
    }

    /** On the second page the grid's slots are offset by the page: a swap and a delete leave page one alone. */
    @Test
    public void secondPageOwnPositions() {
        // Fourteen clones plus "Add" fill more than one page; page two starts with entry 12 and
        // holds 12, 13 and "Add".
        start(14);
        List<String> all = shown();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        frames(100);
        // Swapping the first two cells of page two gives 13, 12; deleting cell 1 then removes
        // entry 12, so only 13 and "Add" remain.
        press(cells()[0]);
        move(cells()[1]);
        up(cells()[1]);
        drop(cells()[1], R.id.tv_delete);
        assertEquals(asList(all.get(13), "Add"), labels());
        // The manager's list must equal the original list with only index 12 removed, so page
        // one's entries keep their places.
        all.remove(12);
        assertEquals(all, shown());
    }

    /** Waits out the start's recommendation fetch (no list update mid-drag), then clones n device apps as the select dialog's OK does. */
    private void start(int n) {
        // A non-empty `selectedPackages` marks the start's recommendation fetch as done, so no
        // list update arrives in the middle of a drag.
        TestEnv.await("app start", () -> !DualAppManager.getInstance().selectedPackages.isEmpty());
        for (int i = 0; i < n; i++) {
            TestEnv.installDeviceApp("com.example.app" + i, "App" + i);
        }
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DualAppManager m = DualAppManager.getInstance();
        // Posts the manager's sorted device apps as the new clone list; the grid then holds n
        // clones plus "Add".
        m.postListUpdate(new ArrayList<>(m.getSortedApps()));
        TestEnv.await("clones", () -> m.getShownApps().size() == n + 1);
        frames(100);
    }

    /**
     * Labels of the manager's shown list, including the "Add" entry, across all pages.
     */
    private static List<String> shown() {
        List<String> out = new ArrayList<>();
        for (Object o : DualAppManager.getInstance().getShownApps()) {
            out.add(((AppInfo) o).label);
        }
        return out;
    }

    private static String pkg(String label) {
        return "com.example." + label.toLowerCase();
    }

    /**
     * Shortcut names of the recorded broadcasts with the given action, in the order they were
     * sent.
     */
    private static List<String> sent(String action) {
        List<String> names = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                names.add(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        return names;
    }

    /**
     * The page whose left edge equals the pager's scroll offset is the one on screen; returns null
     * if no page lines up.
     */
    private ViewGroup grid() {
        ViewPager pager = home.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        return null;
    }

    private View[] cells() {
        View[] cells = new View[grid().getChildCount()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = grid().getChildAt(i);
        }
        return cells;
    }

    private List<String> labels() {
        List<String> out = new ArrayList<>();
        for (View cell : cells()) {
            out.add(((TextView) cell.findViewById(R.id.tv_label)).getText().toString());
        }
        return out;
    }

    private void drop(View cell, int target) {
        press(cell);
        move(home.findViewById(target));
        up(home.findViewById(target));
    }

    /**
     * Holding 100 ms past the long-press timeout makes the grid start a drag before any move.
     */
    private void press(View v) {
        touch(MotionEvent.ACTION_DOWN, center(v));
        frames(ViewConfiguration.getLongPressTimeout() + 100);
    }

    private void move(View v) {
        touch(MotionEvent.ACTION_MOVE, center(v));
        frames(300);
    }

    private void up(View v) {
        touch(MotionEvent.ACTION_UP, center(v));
        frames(300);
    }

    /**
     * The view's centre in screen coordinates, the same space `dispatchTouchEvent` uses here.
     */
    private static int[] center(View v) {
        int[] p = new int[2];
        v.getLocationOnScreen(p);
        return new int[]{p[0] + v.getWidth() / 2, p[1] + v.getHeight() / 2};
    }

    /**
     * Down time and event time are the same `uptimeMillis` value; the event is recycled once the
     * activity has handled it.
     */
    private void touch(int action, int[] p) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
        home.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Advances the main looper's clock by `ms`, so delayed posts such as long-press checks and
     * animations run.
     */
    private static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
