/*
 * Exercises FeedbackActivity against the local backend; each test opens a fresh screen. send types
 * into the editor, taps Send and returns the toast, whose text tells whether the message was
 * refused, failed or delivered. The server's feedback list shows what actually arrived, and
 * swapping its data file makes the answer fail.
 */
package com.renvodor.multispace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.widget.EditText;

import backend.BackendServer;

import com.renvodor.multispace.feedback.FeedbackActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static BackendServer server;
    private FeedbackActivity screen;
    private EditText editor;

    @BeforeClass
    public static void start() throws Exception {
        server = TestEnv.backend();
    }

    @Before
    public void open() {
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The editor is looked up once per test; send and maxLength both use it.
        editor = screen.findViewById(R.id.editor);
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.tearDown();
    }

    /** Types the text, taps Send and returns the toast once the screen has settled. */
    private String send(String text) {
        // Reset first so a toast from an earlier send cannot end the wait.
        ShadowToast.reset();
        editor.setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        TestEnv.await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A written message reaches the server; its answer thanks the user and closes the screen. */
    @Test
    public void sendReachesServer() {
        assertEquals(screen.getString(R.string.feedback_suc), send("Clone of chat app crashes"));
        assertTrue(server.feedback.contains("Clone of chat app crashes"));
        assertTrue(screen.isFinishing());
    }

    /** No network, empty text and a repeat are refused before sending; a failed answer says so. */
    @Test
    public void refusalsAndFailure() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network the send is refused; the saved network info is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(screen.getString(R.string.network_send_error), send("offline note"));
        shadowOf(cm).setActiveNetworkInfo(on);
        // Text of only spaces counts as empty.
        assertEquals(screen.getString(R.string.empty_feedback), send("   "));
        File f = File.createTempFile("data", ".json");
        Files.writeString(f.toPath(), "{}");
        // An empty JSON data file makes the server's answer a failure, so the screen stays open.
        server.dataFile = f;
        assertEquals(screen.getString(R.string.feedback_fail), send("server down note"));
        assertFalse(screen.isFinishing());
        // The same text in other case is a repeat, refused without a second request; the final
        // count of one confirms it.
        assertEquals(screen.getString(R.string.dupfeedback), send("SERVER DOWN NOTE"));
        assertFalse(server.feedback.contains("offline note"));
        assertEquals(1, server.feedback.stream().filter(m -> m.equalsIgnoreCase("server down note")).count());
    }

    private int maxLength() {
        TestEnv.idle();
        // Idles first so the editor's reaction to the new text is applied, then reads its first
        // filter as a LengthFilter.
        return ((InputFilter.LengthFilter) editor.getFilters()[0]).getMax();
    }

    /** The editor allows 15 characters for a phone number and 200 for any other text. */
    @Test
    public void lengthSwitch() {
        assertEquals(200, maxLength());
        editor.setText("0123456789");
        assertEquals(15, maxLength());
        editor.setText("call me");
        assertEquals(200, maxLength());
        // Sixteen digits are too long for a phone number, so the 200 limit returns.
        editor.setText("0123456789012345");
        assertEquals(200, maxLength());
    }
}
