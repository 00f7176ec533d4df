package com.renvodor.multispace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.sync.UpdateManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @BeforeClass
    public static void up() throws Exception {
        TestEnv.backend();
    }

    @After
    public void down() throws Exception {
        TestEnv.tearDown();
    }

    /** Installs device apps (A as t.A labelled A; com.example.x labelled x), then starts the home screen. */
    private static MainActivity start(String... labels) {
        for (String l : labels) {
            // Worked example: "A" becomes package t.A with label A, and "com.example.chat" keeps
            // its package and gets label "chat". The label cuts a fixed 12 characters, the length
            // of "com.example.", so dotted names must start with a prefix of that length.
            TestEnv.installDeviceApp(l.contains(".") ? l : "t." + l, l.contains(".") ? l.substring(12) : l);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AdapterView<?> page(MainActivity a, int page) {
        // Without smooth scrolling, scrollX jumps to the page at once, so the match below finds it
        // after one idle.
        a.viewPager.setCurrentItem(page, false);
        idle();
        for (int i = 0; i < a.viewPager.getChildCount(); i++) {
            View c = a.viewPager.getChildAt(i);
            // The pager also keeps neighbour pages as children, so the child index is not the page
            // number; the page whose left edge sits at scrollX is the one on screen.
            if (c.getLeft() == a.viewPager.getScrollX()) {
                return (AdapterView<?>) c;
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_label)).getText().toString();
    }

    /** Taps the cell with this label: the select dialog's own cell click, or the home grid's item click. */
    private static void tap(ViewGroup g, String label) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (label.equals(label(c))) {
                // Select-dialog cells have their own click listener. Home grid cells do not, so
                // performClick returns false and the tap becomes an item click.
                if (!c.performClick()) {
                    ((AdapterView<?>) g).performItemClick(c, i, i);
                }
                return;
            }
        }
        fail("no cell " + label);
    }

    /** Opens the select dialog with the "+" cell and makes exactly these apps selected. */
    private static ViewGroup select(MainActivity a, String... labels) {
        // The "+" cell is always the last cell of the last page.
        tap(page(a, a.pagerAdapter.getCount() - 1), "Add");
        idle();
        ViewGroup g = a.selectAppDialog.findViewById(R.id.grid);
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // Each cell is toggled only where its check mark disagrees with the wanted set, so
            // earlier selections do not matter. With no labels, every cell ends unchecked.
            if ((c.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) != Arrays.asList(labels).contains(label(c))) {
                c.performClick();
            }
        }
        return g;
    }

    private static void add(MainActivity a, String... labels) {
        select(a, labels);
        a.selectAppDialog.findViewById(R.id.btn_ok).performClick();
        // The dialog stays open until cloning ends, so its closing marks the end of the install.
        TestEnv.await("install", () -> !a.selectAppDialog.isShowing());
    }

    private static void back(Dialog d) {
        // A dialog acts on Back only when it saw the down and then the up event, so both are sent.
        KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        d.dispatchKeyEvent(k);
        d.dispatchKeyEvent(KeyEvent.changeAction(k, KeyEvent.ACTION_UP));
    }

    private static boolean cloned(String pkg) {
        return VirtualCore.get().isAppInstalled(pkg);
    }

    private static void idle() {
        // Moves the looper clock by a second so delayed posts run, which TestEnv.idle does not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** 11 clones and "+" fill one page of 12; a 12th clone opens a second page that holds only "+". */
    @Test
    public void pagesOf12EndWithPlusCell() {
        String[] l = "A B C D E F G H I J K L".split(" ");
        MainActivity a = start(l);
        add(a, Arrays.copyOf(l, 11));
        assertEquals(1, a.pagerAdapter.getCount());
        AdapterView<?> g = page(a, 0);
        assertEquals(12, g.getChildCount());
        // 11 clones plus "+" make 12 cells; the last one carries the plus tag.
        assertEquals(Boolean.TRUE, g.getChildAt(11).getTag(R.id.plus_sign_tag));
        add(a, "L");
        assertEquals(2, a.pagerAdapter.getCount());
        g = page(a, 1);
        assertEquals(1, g.getChildCount());
        assertEquals(Boolean.TRUE, g.getChildAt(0).getTag(R.id.plus_sign_tag));
        g = page(a, 0);
        assertEquals(12, g.getChildCount());
        // After the 12th clone, the last cell of page one is a clone, not "+".
        assertNull(g.getChildAt(11).getTag(R.id.plus_sign_tag));
    }

    /** OK clones exactly the selected apps (Back cannot close it meanwhile), shows them and closes; only C is offered next. */
    @Test
    public void selectDialogConfirmInstallsSelected() {
        MainActivity a = start("A", "B", "C");
        select(a, "A", "B");
        Dialog d = a.selectAppDialog;
        assertEquals("Add apps (2 of 3 selected)", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        // Back is sent while cloning runs; the dialog must stay open.
        back(d);
        assertTrue(d.isShowing());
        TestEnv.await("install", () -> !d.isShowing());
        assertTrue(cloned("t.A") && cloned("t.B"));
        assertFalse(cloned("t.C"));
        AdapterView<?> g = page(a, 0);
        assertEquals(3, g.getChildCount());
        assertEquals("Add", label(g.getChildAt(2)));
        // Only C is left uncloned, so the dialog offers one cell.
        assertEquals(1, select(a).getChildCount());
    }

    /** Cancel, Back, or OK with nothing selected close the dialog and clone nothing. */
    @Test
    public void selectDialogCancelAndEmptyCloneNothing() {
        MainActivity a = start("A", "B");
        select(a, "A");
        a.selectAppDialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(a.selectAppDialog.isShowing());
        select(a, "A");
        back(a.selectAppDialog);
        assertFalse(a.selectAppDialog.isShowing());
        select(a);
        a.selectAppDialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(a.selectAppDialog.isShowing());
        idle();
        assertFalse(cloned("t.A") || cloned("t.B"));
        // Only the "+" cell remains.
        assertEquals(1, page(a, 0).getChildCount());
    }

    /** A clone's tap shows "Opening A…", starts A's launch intent, then hides the panel; a tap meanwhile is dropped. */
    @Test
    public void launchClone() {
        MainActivity a = start("A", "B");
        add(a, "A", "B");
        AdapterView<?> g = page(a, 0);
        tap(g, "A");
        // This second tap comes while A is launching; it must not start B.
        tap(g, "B");
        assertEquals("Opening A…", a.loadingText.getText().toString());
        assertEquals(View.VISIBLE, a.animView.getVisibility());
        TestEnv.await("launch", () -> !a.launching);
        assertEquals(View.GONE, a.animView.getVisibility());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("t.A", "t.A.MainActivity"), i.getComponent());
        // Exactly one start: B's tap was ignored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A clone that cannot start leaves "Could not start A" on the panel; a tap on the backdrop closes it. */
    @Test
    public void launchFailureText() {
        MainActivity a = start("A");
        add(a, "A");
        // Disabling A's launcher activity makes the start fail.
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(new ComponentName("t.A", "t.A.MainActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        tap(page(a, 0), "A");
        TestEnv.await("failure", () -> "Could not start A".equals(a.loadingText.getText().toString()));
        assertFalse(a.launching);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        a.bottomView.performClick();
        assertEquals(View.GONE, a.animView.getVisibility());
        VirtualManager.uninstallApp("t.A");
        tap(page(a, 0), "A");
        // Checked straight after the tap, without waiting.
        assertEquals("Could not start A", a.loadingText.getText().toString());
    }

    /** A recommended app not yet cloned is cloned on tap, launched and moved first; a failed clone shows a toast. */
    @Test
    public void recommendedAppInstallsThenLaunches() {
        MainActivity a = start("com.example.notes", "com.example.chat");
        DualAppManager.getInstance().postRefresh();
        // Three shown entries: notes, chat and "+".
        TestEnv.await("recommended", () -> DualAppManager.getInstance().getShownApps().size() == 3);
        AdapterView<?> g = page(a, 0);
        // Before the launch chat is second; after it chat must be first.
        assertEquals("chat", label(g.getChildAt(1)));
        tap(g, "chat");
        assertEquals("Opening chat…", a.loadingText.getText().toString());
        TestEnv.await("launch", () -> !a.launching);
        assertTrue(cloned("com.example.chat"));
        assertEquals("com.example.chat", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("chat", label(page(a, 0).getChildAt(0)));
        // With notes gone from the device, cloning it fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.notes");
        tap(page(a, 0), "notes");
        TestEnv.await("failure", () -> !a.launching);
        assertEquals("Could not add notes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.animView.getVisibility());
    }

    /** The first resume shows the guide before a due update prompt; its button closes it; a later start shows the prompt instead. */
    @Test
    public void firstOpenGuideOnce() {
        // Waiting until the update prompt is due shows that the guide still wins on the first
        // resume.
        TestEnv.await("update check", () -> UpdateManager.getInstance().shouldPrompt());
        start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Multi Space", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.btn_i_know).performClick();
        assertFalse(d.isShowing());
        // The guide is already marked shown, so this start shows the update prompt.
        MainActivity b = start();
        assertSame(b.updateDialog, ShadowDialog.getLatestDialog());
    }

    /** Back plays the exit animation and closes when it ends; a tap on the tips panel hides it. */
    @Test
    public void backAnimatesThenFinishesAndTipsHide() {
        MainActivity a = start();
        a.hidePanelView.performClick();
        assertEquals(View.GONE, a.hidePanelView.getVisibility());
        a.onBackPressed();
        // Back only starts the exit animation; finishing waits for its end, which the idle below
        // reaches.
        assertNotNull(a.rootView.getAnimation());
        assertFalse(a.isFinishing());
        idle();
        assertTrue(a.isFinishing());
    }
}
