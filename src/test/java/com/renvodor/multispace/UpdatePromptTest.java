/*
 * Checks the update prompt shown over the home when the backend reports a newer version.
 * `promptedHome` waits until `UpdateManager` wants to prompt, starts `MainActivity`, and checks
 * that the dialog is showing while the content view is hidden. The tests then check that OK opens
 * the store page, that Cancel and Back close the dialog, and that the prompt comes again only once
 * the stored last-pop time is more than 24 hours old. A server version equal to the app's own
 * gives no prompt. Each test's `tearDown` points the server back at its own data file.
 */
package com.renvodor.multispace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.sync.UpdateManager;
import com.renvodor.multispace.util.pref.SharedPrefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    @BeforeClass
    public static void server() throws Exception {
        TestEnv.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.tearDown();
    }

    /**
     * The guide flag must be set first; otherwise the first-open guide is handled instead of the
     * update prompt.
     */
    private static MainActivity promptedHome() {
        AppPrefs.setFirstOpenGuideShown();
        TestEnv.await("update info", () -> UpdateManager.getInstance().shouldPrompt());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.updateDialog != null && a.updateDialog.isShowing());
        assertEquals(View.INVISIBLE, a.contentView.getVisibility());
        return a;
    }

    /** The server's update shows the prompt with its notes; OK opens the store page. */
    @Test
    public void okOpensStore() {
        MainActivity a = promptedHome();
        assertEquals("Faster start of cloned apps\nBug fixes\n",
                ((TextView) a.updateDialog.findViewById(R.id.tv_desc)).getText().toString());
        // `btn_i_know` is the dialog's OK button: it closes the dialog, shows the content again
        // and starts the store activity.
        a.updateDialog.findViewById(R.id.btn_i_know).performClick();
        assertFalse(a.updateDialog.isShowing());
        assertEquals(View.VISIBLE, a.contentView.getVisibility());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.renvodor.multispace", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    /** Cancel and Back close the prompt and bring the home back; it comes again only after 24 h. */
    @Test
    public void cancelBackAndDailyLimit() {
        MainActivity a = promptedHome();
        a.updateDialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(a.updateDialog.isShowing());
        assertEquals(View.VISIBLE, a.contentView.getVisibility());
        // `null` means no activity was started, so Cancel did not open the store.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A second start in the same period gets no dialog at all, because the prompt was already
        // shown within 24 hours.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(a.updateDialog);
        // Moving the last pop back 25 hours, one more than the 24-hour limit, makes the next start
        // prompt again.
        SharedPrefs.putLong("key_last_pop_update_time", System.currentTimeMillis() - 25 * 3600_000L);
        a = promptedHome();
        // A full Back press needs both the down and the up event; the dialog is dismissed on the
        // up event.
        a.updateDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.updateDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestEnv.idle();
        assertFalse(a.updateDialog.isShowing());
        assertEquals(View.VISIBLE, a.contentView.getVisibility());
    }

    /** A version not above the app's own (5) is no update: no prompt. */
    @Test
    public void sameVersionNoPrompt() throws Exception {
        // Waits for the first fetch to finish so it cannot overwrite the version-5 answer that is
        // set up next.
        TestEnv.await("update info", () -> UpdateManager.getInstance().shouldPrompt());
        File f = File.createTempFile("data", ".json");
        // In the server data the update's `appver` is 5, the same as the app's own version, so it
        // must not count as newer.
        Files.writeString(f.toPath(), "{\"update\":{\"errno\":0,\"data\":{\"appver\":5,\"update_info\":[\"x\"]}}}");
        TestEnv.backend().dataFile = f;
        UpdateManager.getInstance().checkForUpdate();
        // `checkForUpdate` fetches again from the new file, so `shouldPrompt` turns false once
        // that answer has been applied.
        TestEnv.await("version 5", () -> !UpdateManager.getInstance().shouldPrompt());
        AppPrefs.setFirstOpenGuideShown();
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().updateDialog);
    }
}
