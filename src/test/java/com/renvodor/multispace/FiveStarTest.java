/*
 * Checks the rating dialog on the home screen. rating marks the guide and update prompt as done
 * and the user as experienced, starts MainActivity and returns its dialog, failing if it is
 * missing or hidden. The star picked sets the submit button, Submit for five stars and Feedback
 * for fewer, and started reads the next activity the app launched: the store page, the feedback
 * screen, or null.
 */
package com.renvodor.multispace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.feedback.FeedbackActivity;
import com.renvodor.multispace.ui.FiveStarDialog;
import com.renvodor.multispace.util.pref.SharedPrefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FiveStarTest {
    /**
     * Kept so closeCancelAndInterval can pause and resume the same activity.
     */
    private ActivityController<MainActivity> home;

    @BeforeClass
    public static void server() throws Exception {
        TestEnv.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.tearDown();
    }

    /** Starts the home as an experienced user past the guide and the update prompt; returns the rating dialog. */
    private FiveStarDialog rating() {
        // Guide shown, update prompt time set and experienced flag set, so only the rating dialog
        // is left to show.
        AppPrefs.setFirstOpenGuideShown();
        AppPrefs.setLastPopUpdateTime();
        AppPrefs.setExperiencedDual();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        FiveStarDialog d = home.get().ratingDialog;
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static Intent started() {
        // Returns null when nothing was started, as asserted after Cancel.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Five stars offer Submit: it records the rating, thanks and opens the store; the dialog never comes back. */
    @Test
    public void fiveStarsSubmit() {
        FiveStarDialog d = rating();
        d.findViewById(R.id.iv_star_5).performClick();
        TextView submit = d.findViewById(R.id.tv_submit);
        assertEquals("Submit", submit.getText().toString());
        // With five stars Cancel is hidden and only Submit is offered.
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
        submit.performClick();
        assertFalse(d.isShowing());
        assertTrue(AppPrefs.isFiveStarSubmitted());
        assertEquals(d.getContext().getString(R.string.home_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.renvodor.multispace", started().getDataString());
        // Clearing the last-show time rules out the interval, so a null dialog on a fresh start is
        // due to the submitted rating alone.
        SharedPrefs.putLong("key_last_show_five_star_time", 0);
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().ratingDialog);
    }

    /** Fewer stars offer Feedback, which opens the feedback screen without recording a rating. */
    @Test
    public void fewerStarsFeedback() {
        FiveStarDialog d = rating();
        // Five and then three stars shows the label follows the latest pick.
        d.findViewById(R.id.iv_star_5).performClick();
        d.findViewById(R.id.iv_star_3).performClick();
        TextView submit = d.findViewById(R.id.tv_submit);
        assertEquals("Feedback", submit.getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancel).getVisibility());
        submit.performClick();
        assertFalse(d.isShowing());
        assertFalse(AppPrefs.isFiveStarSubmitted());
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Close and Cancel dismiss without a rating; the dialog waits out its interval before coming back. */
    @Test
    public void closeCancelAndInterval() {
        FiveStarDialog d = rating();
        d.findViewById(R.id.tv_close).performClick();
        assertFalse(d.isShowing());
        // Straight after closing, resume keeps the same dismissed dialog instead of making a new
        // one.
        home.pause().resume();
        assertSame(d, home.get().ratingDialog);
        // Eight days back (691,200,000 ms) is past the interval, so the next resume shows the
        // dialog again.
        SharedPrefs.putLong("key_last_show_five_star_time",
                System.currentTimeMillis() - 8 * 86400_000L);
        home.pause().resume();
        d = home.get().ratingDialog;
        assertTrue(d.isShowing());
        d.findViewById(R.id.iv_star_2).performClick();
        // Cancel records no rating and starts no activity.
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(AppPrefs.isFiveStarSubmitted());
        assertNull(started());
    }
}
