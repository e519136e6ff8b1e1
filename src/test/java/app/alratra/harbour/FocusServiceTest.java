/*
 * Checks the focus session through the AlratraFocus plugin under Robolectric. Starting switches Do
 * Not Disturb to priority when policy access is granted and posts a session notification whose
 * text gives the time left, the count of blocked apps and the DND state. Stopping, or reaching the
 * deadline, puts the filter back and removes that notification. Time passes only by idling the
 * main looper. The block screen is found by scanning the added windows for the blockSub view.
 */
package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.getcapacitor.JSObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

public class FocusServiceTest extends BridgeTest {

    private Application app;
    private NotificationManager nm;

    /**
     * Access is granted and the filter set to ALL before start(), so every test begins with DND
     * off and the service allowed to change it; a test that needs no access revokes it after this
     * has run.
     */
    @Before
    public void phoneWithDndAccess() {
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        start();
    }

    /**
     * Unwraps the "data" object of a plugin reply, so assertions can read fields such as running
     * and minutesLeft directly.
     */
    private JSObject focus(String method, String options) throws Exception {
        return call("AlratraFocus", method, options).getJSObject("data");
    }

    @Test
    public void startRunsTheSessionAndStopPutsDndBack() throws Exception {
        focus("start", "{\"minutes\":25}");
        deliver();
        JSObject status = focus("status", "{}");
        assertTrue(status.getBoolean("running"));
        // Right after start no looper time has passed, so status still reports the full 25
        // minutes.
        assertEquals(25, status.getInt("minutesLeft"));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());
        String text = shadowOf(nm).getNotification(FocusService.NOTE_SESSION)
                .extras.getString("android.text");
        // No apps were marked blocked, so the count is 0, and the sentence about Do Not Disturb is
        // added because policy access was granted in setup.
        assertEquals("25 min left in this session. 0 apps are held shut. Do Not Disturb is on.", text);

        focus("stop", "{}");
        deliver();
        assertFalse(focus("status", "{}").getBoolean("running"));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        // The flag is cleared on stop, so a later app start does not restore a saved filter over
        // the user's own choice (see the last test).
        assertFalse(Prefs.weSetDnd(app));
        assertNull(shadowOf(nm).getNotification(FocusService.NOTE_SESSION));
    }

    @Test
    public void withoutPolicyAccessDndIsLeftAlone() throws Exception {
        // Revoked after setup, so start cannot touch the filter and the note leaves out the Do Not
        // Disturb sentence that the first test expects.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        focus("start", "{\"minutes\":5}");
        deliver();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        assertEquals("5 min left in this session. 0 apps are held shut.",
                shadowOf(nm).getNotification(FocusService.NOTE_SESSION).extras.getString("android.text"));
    }

    @Test
    public void theDeadlineEndsTheSessionWithTheTimeUpNote() throws Exception {
        focus("start", "{\"minutes\":1}");
        deliver();
        // Sixty-one seconds is one second past the one-minute length, so the deadline has fired in
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(focus("status", "{}").getBoolean("running"));
        assertEquals("Time is up", shadowOf(nm).getNotification(FocusService.NOTE_TIME_UP)
                .extras.getString("android.title"));
        assertNull(shadowOf(nm).getNotification(FocusService.NOTE_SESSION));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
    }

    @Test
    public void anOpenEndedSessionRunsOnPastItsLength() throws Exception {
        // With openEnded the time-up note is still posted at the deadline, but the session keeps
        // running and its text changes from a minute count to "Session in progress".
        focus("start", "{\"minutes\":1,\"openEnded\":true}");
        deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(focus("status", "{}").getBoolean("running"));
        assertTrue(shadowOf(nm).getNotification(FocusService.NOTE_TIME_UP) != null);
        assertEquals("Session in progress. 0 apps are held shut. Do Not Disturb is on.",
                shadowOf(nm).getNotification(FocusService.NOTE_SESSION).extras.getString("android.text"));
    }

    @Test
    public void aBlockedAppInFrontGetsTheBlockScreen() throws Exception {
        // The game is marked blocked, overlay drawing is allowed, and a foreground event for it is
        // stamped with the current time, so the first check after start finds a blocked app in
        // front.
        Prefs.setBlocked(app, Collections.singleton("com.example.game"));
        ShadowSettings.setCanDrawOverlays(true);
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addEvent("com.example.game", ShadowSystem.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        focus("start", "{\"minutes\":90}");
        deliver();
        // One second of looper time lets a check run; 90 minutes is shown as "1 h 30 min".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView sub = blockScreen().findViewById(R.id.blockSub);
        assertEquals("1 h 30 min left in this session.", sub.getText().toString());

        // A launcher that is not blocked comes to the front, and after another second the overlay
        // must be gone.
        shadowOf(usage).addEvent("com.example.launcher", ShadowSystem.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(blockScreen());
    }

    /**
     * Returns the first window added through the window manager that holds a blockSub view, or
     * null when none does; the tests use this to tell whether the block screen is up.
     */
    private View blockScreen() {
        ShadowWindowManagerImpl windows =
                Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.blockSub) != null) return window;
        }
        return null;
    }

    /**
     * Sets up what a session that never restored DND leaves behind: ALARMS saved as the prior
     * filter, the flag set and the filter at PRIORITY. Running onCreate again must restore ALARMS,
     * not ALL, and clear the flag.
     */
    @Test
    public void aLeftoverDndIsUndoneWhenTheAppStarts() {
        Prefs.setPriorDndFilter(app, NotificationManager.INTERRUPTION_FILTER_ALARMS);
        Prefs.setWeSetDnd(app, true);
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        app.onCreate();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.getCurrentInterruptionFilter());
        assertFalse(Prefs.weSetDnd(app));
    }
}
