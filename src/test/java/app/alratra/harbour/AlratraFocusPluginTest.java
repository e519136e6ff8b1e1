package app.alratra.harbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;

import com.getcapacitor.JSObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

/** The AlratraFocus calls the page makes beside a session, each with a harmless mistake. */
public class AlratraFocusPluginTest extends BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheApp() {
        start();
    }

    @Test
    public void setNextTaskShowsItOnTheLockScreenUntilItsTimeIsPast() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        long now = ShadowSystem.currentTimeMillis();
        call("AlratraFocus", "setNextTask", "{\"name\":\" Call Mira \",\"lock\":true,\"when\":\"10:30\","
                + "\"until\":" + (now + 600000) + "}");
        assertEquals("Call Mira", shadowOf(nm).getNotification(AlratraFocusPlugin.NOTE_NEXT)
                .extras.getString("android.title"));
        assertEquals(" Call Mira ", Prefs.nextTask(app));

        call("AlratraFocus", "setNextTask", "{\"name\":\"Call Mira\",\"lock\":true,\"until\":"
                + (now - 1) + "}");
        assertNull(shadowOf(nm).getNotification(AlratraFocusPlugin.NOTE_NEXT));
    }

    @Test
    public void setLanguageFallsBackFromALanguageTheAppLacks() {
        call("AlratraFocus", "setLanguage", "{\"language\":\"de\"}");
        assertEquals("Heute", AlratraStrings.t(app, "common.today"));
        call("AlratraFocus", "setLanguage", "{\"language\":\"xx\"}");
        assertEquals("Today", AlratraStrings.t(app, "common.today"));
    }

    @Test
    public void setHarbourCountsTodayOnlyForToday() {
        call("AlratraFocus", "setHarbour",
                "{\"built\":3,\"lights\":2,\"minutes\":40,\"day\":\"2020-02-02\"}");
        assertEquals(3, Prefs.built(app));
        assertEquals(0, Prefs.lightsToday(app));
        assertEquals(0, Prefs.minutesToday(app));
    }

    @Test
    public void setAlarmGoesToTheClockAppAndNeedsATime() {
        assertEquals("no time", error(call("AlratraFocus", "setAlarm", "{\"minutes\":15}")));
        call("AlratraFocus", "setAlarm", "{\"hour\":6,\"minutes\":15,\"message\":\"Harbour\"}");
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(6, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(15, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }

    @Test
    public void shareFileHandsOnlyTheAppsOwnFilesToAChooser() {
        assertEquals("not a file this app makes", error(call("AlratraFocus", "shareFile",
                "{\"data\":\"PGh0bWw+\",\"type\":\"text/html\"}")));
        call("AlratraFocus", "shareFile",
                "{\"data\":\"iVBORw0KGgo=\",\"type\":\"image/png\",\"name\":\"../harbour.png\"}");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://app.alratra.harbour.fileprovider/share/alratra.._harbour.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static String error(JSObject answer) {
        return answer.getJSObject("error").getString("message");
    }
}
