/*
 * Exercises the home grid's recommended apps against the local backend server. Three device apps
 * are installed and a list refresh is posted, and the test waits until the server's
 * recommendations appear on the home. One of them is deleted through the grid's drop handler. The
 * app's singletons are then reset, as in a new process, and a second fetch must not bring the
 * deleted app back. The `labels` helper reads the grid's visible titles, and `home` runs the main
 * looper before returning the activity so queued list updates reach the views.
 */
package com.renvodor.multispace;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvodor.multispace.dualmanage.*;
import com.renvodor.multispace.dualspace.model.AppInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    @BeforeClass
    public static void server() throws Exception {
        TestEnv.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.tearDown();
    }

    /**
     * Collects the text of every `tv_label` view under `v`, depth first, into `out` and returns
     * `out`; a label counts only when it and all its ancestors are visible.
     */
    private static List<String> labels(View v, List<String> out) {
        if (v.getId() == R.id.tv_label && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // The `instanceof` test sits in the loop condition, so a leaf view ends the loop at once
        // without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            labels(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static MainActivity home(ActivityController<MainActivity> c) {
        // Runs all pending main-looper tasks first, so list updates posted by the manager have
        // already reached the grid.
        TestEnv.idle();
        return c.get();
    }

    /** The server's recommended device apps show on the home; one deleted there is not offered at the next start. */
    @Test
    public void recommendedShownDeletedNotOfferedAgain() throws Exception {
        // Records the first-open guide as shown and an update prompt as just popped, so neither
        // dialog covers the home during the test.
        AppPrefs.setFirstOpenGuideShown();
        AppPrefs.setLastPopUpdateTime();
        TestEnv.installDeviceApp("com.example.notes", "Notes");
        TestEnv.installDeviceApp("com.example.chat", "Chat");
        TestEnv.installDeviceApp("com.example.other", "Other");
        DualAppManager.getInstance().postRefresh();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // "Other" is installed as well, so three visible labels (two offered apps plus "Add") show
        // that only the server's recommended apps are offered.
        TestEnv.await("recommended apps", () -> labels(c.get().viewPager, new ArrayList<>()).size() == 3);
        assertEquals(Set.of("Notes", "Chat", "Add"), new HashSet<>(labels(c.get().viewPager, new ArrayList<>())));
        List<?> shown = DualAppManager.getInstance().getShownApps();
        // The index into the manager's shown list is used as the grid position, so `onItemDrop(i)`
        // deletes exactly the Notes entry.
        for (int i = 0; i < shown.size(); i++) {
            if ("Notes".equals(((AppInfo) shown.get(i)).label)) {
                new GridEventHandler(c.get()).onItemDrop(i);
            }
        }
        assertEquals(List.of("Chat", "Add"), labels(home(c).viewPager, new ArrayList<>()));
        c.pause().stop().destroy();

        // A new manager is built from stored state alone, so anything remembered about the
        // deletion must come from what the first run saved.
        TestEnv.reset();
        int[] updates = {0};
        // Counting `onListUpdated` calls tells the test when the second fetch has been applied.
        DualAppManager.getInstance().setListener(new DualAppManager.OnAppListListener() {
            public void onChanged() {}
            public void onListUpdated(List list) { updates[0]++; }
        });
        DualAppManager.getInstance().postRefresh();
        TestEnv.await("second fetch", () -> updates[0] > 0);
        assertEquals(List.of("Chat", "Add"), labels(home(Robolectric.buildActivity(MainActivity.class).setup()).viewPager, new ArrayList<>()));
    }
}
