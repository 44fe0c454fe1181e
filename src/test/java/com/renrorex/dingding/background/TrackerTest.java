/*
 * Checks, under Robolectric, the page events the app writes to files/tracker/events.log, one JSON
 * object per line. The first test opens and finishes the main activity and reads back its open,
 * screen and close events. The second test recreates the activity and requires that no open,
 * deactive or close event follows. Both tests call TestEnv.reset first and filter the log by a
 * time taken during the test, so older lines are ignored.
 */
package com.renrorex.dingding.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.assets.DDNewOrderFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page tracker DDApplication starts: the pages a user opens and leaves, in files/tracker/events.log.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    /**
     * Keeps the log lines whose "time" is at or after since, in file order; a log that does not
     * exist yet gives an empty list. An I/O error is rethrown unchecked, and a line that is not
     * JSON or has no numeric time fails the test.
     */
    private static List<JSONObject> events(long since) {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracker/events.log");
        List<JSONObject> events = new ArrayList<>();
        try {
            // The existence check lets this helper be polled before the tracker has created the
            // file.
            for (String line : log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
                JSONObject e = new JSONObject(line);
                // For example, with since = 1000, a line with time 999 is dropped and a line with
                // time 1000 is kept.
                if (e.getLong("time") >= since) {
                    events.add(e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return events;
    }

    @Test
    public void aPageOpenedAndClosedIsRecorded() throws Exception {
        TestEnv.reset();
        // Taken before the activity is built, so the activity's own open event passes the time
        // filter.
        long since = System.currentTimeMillis();
        ActivityController<DDMainActivity> main = Robolectric.buildActivity(DDMainActivity.class).setup();
        // finish comes before pause, stop and destroy, so the activity reports isFinishing during
        // those callbacks.
        main.get().finish();
        main.pause().stop().destroy();
        // Each call re-reads the file, so the condition holds only once the newest kept event is a
        // close.
        TestEnv.await(() -> !events(since).isEmpty() && "close".equals(events(since).get(events(since).size() - 1).optString("event")));

        List<JSONObject> events = events(since);
        String page = DDMainActivity.class.getCanonicalName();
        JSONObject open = events.get(0);
        assertEquals("open", open.getString("event"));
        assertEquals(page, open.getString("screenName"));
        assertEquals("DingDing", open.getString("projectName"));
        boolean screen = false;
        boolean tab = false;
        // Both flags are ORed across all events, so screen events may come in any order and may
        // repeat.
        for (JSONObject e : events) {
            screen |= "screen".equals(e.getString("event")) && page.equals(e.getString("screenClass"));
            tab |= "screen".equals(e.getString("event")) && DDNewOrderFragment.class.getCanonicalName().equals(e.getString("screenClass"))
                    && page.equals(e.getString("parentClass"));
        }
        assertTrue(screen);
        assertTrue(tab);
        assertEquals(page, events.get(events.size() - 1).getString("screenName"));
        // The close event must carry the open event's vid.
        assertEquals(open.getString("vid"), events.get(events.size() - 1).getString("vid"));
    }

    @Test
    public void aRotatedPageKeepsItsSession() throws Exception {
        TestEnv.reset();
        ActivityController<DDMainActivity> main = Robolectric.buildActivity(DDMainActivity.class).setup();
        // The condition is always true, so this call only lets TestEnv.await's own processing run
        // before since is taken.
        TestEnv.await(() -> true);
        long since = System.currentTimeMillis();
        main.recreate();
        TestEnv.await(() -> true);
        // The event's JSON text is the failure message, which shows which event broke the rule.
        for (JSONObject e : events(since)) {
            assertFalse(e.toString(), Arrays.asList("open", "deactive", "close").contains(e.optString("event")));
        }
    }
}
